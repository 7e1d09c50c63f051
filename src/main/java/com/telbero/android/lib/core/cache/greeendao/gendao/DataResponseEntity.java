package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "DATA_RESPONSE". A cached data response (key "sg_data:" + url); its body lives in the blob file fileLink.
 */
public class DataResponseEntity implements CacheEntity {
    public String key;
    public String groupKey;
    public String fileLink;
    /**
     * Stored in a NOT NULL INTEGER column, so it always has a value, 0 if never set.
     */
    public long validTo;

    @Override
    public String getFileLink() {
        return fileLink;
    }
}
