/*
 * Stores key/value pairs through a CacheStore. saveValue wraps the value in a CacheEntry, passing
 * the literal string "null" and the key, and a value saved under "did" also becomes AppConfig's
 * device id. The remaining methods delegate directly to the cache.
 */
package com.telbero.android.lib.controller.storage;

import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheStore;

import java.util.HashMap;

public final class StorageController {

    public CacheStore cache;

    public StorageController(CacheStore cache) {
        this.cache = cache;
    }


    public void saveValue(String key, String value) {
        CacheEntry entry = new CacheEntry(value, "null", key);
        putEntry(entry);

        // A null key throws here, after the entry has already been put into the cache.
        if (key.equals("did")) {
            AppConfig.setDeviceId(value);
        }
    }


    public final HashMap<String, String> getValues(String key) {
        return cache.getValueMap(key);
    }


    public final CacheEntry getEntry(String key, String url) {
        return cache.getEntry(key, url);
    }


    public final void putEntry(CacheEntry entry) {
        cache.putEntry(entry);
    }

}
