package com.telbero.android.lib.controller.webview.data;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;

/**
 * Fetches pages into the page cache before a web view shows them.
 */
public final class Preloader {

    private String tag = getClass().getSimpleName();

    /**
     * Asks the backend for the page unless the cache holds it.
     */
    public void preload(String url) {
        // Looks the url up as a page id, so this finds only pages that were cached with their url
        // as id.
        if (AppContext.cacheStore.getPage(DataRequester.PAGE_KEY_PREFIX + url) == null) {
            Logger.debug(tag, "preload " + url);
            AppContext.getCoreService().getPage(url, false);
        }
    }
}
