package com.telbero.android.lib.controller.webview;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the living web views by their unique id.
 */
public final class WebViewRegistry {

    /**
     * Keyed by getUniqueId; a second view with the same id replaces the first.
     */
    private final Map<Long, SGWebView> webViews = new HashMap<Long, SGWebView>();

    public void register(SGWebView webView) {
        webViews.put(webView.getUniqueId(), webView);
    }

    public void unregister(SGWebView webView) {
        // Removes by id, so this also drops a different view registered later under the same id.
        webViews.remove(webView.getUniqueId());
    }

    /**
     * @return the web view, or null when it does not exist (any more)
     */
    public SGWebView getWebView(long uniqueId) {
        return webViews.get(uniqueId);
    }
}
