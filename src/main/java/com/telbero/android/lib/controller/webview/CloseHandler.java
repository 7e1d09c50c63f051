package com.telbero.android.lib.controller.webview;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.callbacks.CloseViewListener;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Closes the page of a web view: a scanner page dismisses its scanner, any other page is popped
 * off its tab.
 */
public final class CloseHandler {

    private final SGWebView webView;

    public CloseHandler(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Set while the web view shows the page of a scanner.
     */
    public CloseViewListener closeViewListener;

    public void close() {
        // While a scanner listener is set, closing never pops the tab.
        if (closeViewListener != null) {
            closeViewListener.dismissScanner();
        } else {
            // Uses the activity that is current when close runs, not the one present when this
            // handler was made.
            AppContext.getActivity().navigationController.popTab(webView, null);
        }
    }
}
