package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "WEB_STORAGE". A web storage value; validTo 0 never expires.
 */
public class WebStorageEntity {
    /**
     * The primary key; it must be non-null before insert.
     */
    public String key;
    /**
     * May be null; it is stored as NULL.
     */
    public String value;
    public long timestamp;
    public long validTo;
}
