/*
 * Holds the CacheStore handed to the constructor in a public field, alongside a logging tag.
 */
package com.telbero.android.lib.controller.webview.state;

import com.telbero.android.lib.core.cache.CacheStore;

public final class WebViewState {

    public String tag = getClass().getSimpleName();

    public CacheStore cache;

    public WebViewState(CacheStore mCache) {
        this.cache = mCache;
    }
}
