package com.telbero.android.lib.core.cache;

import java.util.HashMap;
import java.util.List;

/**
 * The app's persistent cache: boot app, resources, pages, web storage, variables and strings.
 */
public interface CacheStore {
    void enableMarkOnAccess();

    void disableMarkOnAccess();

    void enableShadowMode();

    void disableShadowMode();

    void saveBootApp(BootAppData bootApp);

    BootAppData getBootAppData();

    void putResource(String key, CachedResource resource);

    CachedResource getResource(String key);

    /**
     * Page keys carry the "sg_page:" prefix followed by the page id.
     */
    void putPage(String key, CachedPage page);

    /**
     * Null when nothing is cached under the key; Preloader relies on this.
     */
    CachedPage getPage(String key);

    void putWebStorage(String key, WebStorageEntry entry);

    WebStorageEntry getWebStorage(String key, String tag);

    void putEntry(CacheEntry entry);

    void putVariables(List<CacheEntry> entries);

    /** The variable with this name in this scope. */
    CacheEntry getEntry(String name, String scope);

    /** Variables of one scope (all with a null scope) by name. */
    HashMap<String, String> getValueMap(String scope);

    String getString(String name, String lang);

    void removePage(String key);

    void removeWebStorage(String key);

    void removeVariable(String name);

    /** Clears everything, the variables only when asked. */
    void clear(boolean inclVariables);

    /** Clears the pages, data responses, web storage and resources but those under the urls to keep; removes the groups of keyList. */
    void clear(List<String> urlList, List<String> keyList);

    void removeExpiredEntries();

    void clearStrings();
}
