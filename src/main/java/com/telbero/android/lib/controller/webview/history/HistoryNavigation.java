package com.telbero.android.lib.controller.webview.history;

/**
 * Back navigation contract for a WebView whose history may hold about:blank entries that do not
 * count as real pages.
 */
public interface HistoryNavigation {

    /**
     * Returns true if the current WebView can navigate backward
     *
     * @return true if can go back
     */
    boolean canGoBack();

    /**
     * Returns the current position in the WebView history (one-based)
     *
     * @return the current index or 1 if no history exists
     */
    int getHistoryPosition();

    /**
     * Lets the WebView go one step back in history if the current entry is
     * about:blank.
     */
    void goBack();
}
