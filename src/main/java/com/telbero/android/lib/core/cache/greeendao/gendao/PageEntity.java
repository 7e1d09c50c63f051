package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "PAGE". A cached page (key "sg_page:" + url); its text lives in the blob file fileLink.
 */
public class PageEntity implements CacheEntity {
    public String key;
    public String url;
    public String groupKey;
    public String fileLink;
    public long validTo;
    /**
     * Stored as 1 or 0 in MARKED and read back with any nonzero value counting as true.
     */
    public boolean marked;

    @Override
    public String getFileLink() {
        return fileLink;
    }
}
