package com.telbero.android.lib.core.cache;

/**
 * A cached page: its text, url and group key, and its time to live in seconds.
 */
public class CachedPage {
    public String content;
    public String url;
    public String groupKey;
    /**
     * In seconds; DataRequester stores a page's maxAge here.
     */
    public long timeToLive;

    public CachedPage(String content, String url, String groupKey, long timeToLive) {
        this.content = content;
        this.url = url;
        this.groupKey = groupKey;
        this.timeToLive = timeToLive;
    }
}
