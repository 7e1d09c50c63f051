package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "RESOURCE". A cached resource; its body lives in the blob file fileLink.
 */
public class ResourceEntity implements CacheEntity {
    public String key;
    public String url;
    public String mimeType;
    public String encoding;
    /**
     * statusCode and validTo are primitives, so a new entity stores 0 for each unless they are set
     * before insert.
     */
    public int statusCode;
    public String headers;
    public long validTo;
    public String fileLink;
    public boolean marked;

    @Override
    public String getFileLink() {
        return fileLink;
    }
}
