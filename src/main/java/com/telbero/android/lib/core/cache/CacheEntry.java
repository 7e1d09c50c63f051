package com.telbero.android.lib.core.cache;

/**
 * A named value in a scope (a cache variable).
 */
public class CacheEntry {
    public String value;
    public String scope;
    public String name;

    public CacheEntry(String value, String scope, String name) {
        this.value = value;
        this.scope = scope;
        this.name = name;
    }
}
