package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "BOOT_APP". The cached boot app (a single row, key "bootAppCacheEntry").
 */
public class BootAppEntity {
    /**
     * Public fields with no accessors, in the same form as the other cache entities.
     */
    public String key;
    public String content;
    public String version;
}
