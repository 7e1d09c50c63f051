package com.telbero.android.lib.controller.webview.bridge.js;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Handles what a page reports about itself.
 */
public final class JavascriptCallHelper {

    private final SGWebView webView;

    public JavascriptCallHelper(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * The page content changed its size: the view is laid out again.
     */
    public void notifyPageSizeChanged() {
        // requestLayout measures the view again for the new content size; invalidate then redraws
        // it.
        webView.requestLayout();
        webView.invalidate();
    }
}
