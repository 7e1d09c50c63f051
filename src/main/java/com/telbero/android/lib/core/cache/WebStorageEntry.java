package com.telbero.android.lib.core.cache;

/**
 * A web storage value shared by the web views. It is stored with a time to live in seconds
 * (0 never expires) and read back with the request's tag and its age in seconds.
 */
public class WebStorageEntry {
    public String value;
    public long timeToLive;
    public String tag;
    /**
     * The age in seconds, held as text.
     */
    public String age;

    /**
     * Used when storing; tag and age stay null.
     */
    public WebStorageEntry(String value, long timeToLive) {
        this.value = value;
        this.timeToLive = timeToLive;
    }

    /**
     * Used when reading back; timeToLive stays 0 here.
     */
    public WebStorageEntry(String value, String tag, String age) {
        this.value = value;
        this.tag = tag;
        this.age = age;
    }

    public String getValue() {
        return value;
    }
}
