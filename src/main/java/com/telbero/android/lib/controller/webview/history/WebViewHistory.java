package com.telbero.android.lib.controller.webview.history;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.telbero.android.lib.controller.logger.Logger;

/**
 * Back navigation handling based on the WebView history, ignoring about:blank
 * entries.
 */
public final class WebViewHistory implements HistoryNavigation {

    /**
     * The current WebView instance from the activity
     */
    private WebView webView;

    private String tag = getClass().getSimpleName();

    public WebViewHistory(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean canGoBack() {
        // Counts history entries up to the current one that are neither null, URL-less nor
        // about:blank; only these count as real pages, forward entries do not.
        int validPageCounter = 0;
        int currentIndex = 0;
        WebBackForwardList webBackForwardList = this.webView
                .copyBackForwardList();

        // With no copied list both counters stay 0, so canGoBack returns false.
        if (webBackForwardList != null) {
            currentIndex = webBackForwardList.getCurrentIndex();
            for (int i = 0; i <= currentIndex; i++) {
                WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(i);
                if (historyItem != null
                // check if url is not a fake link
                        && historyItem.getUrl() != null
                        && !historyItem.getUrl().equalsIgnoreCase(
                        "about:blank")) {
                    validPageCounter++;
                }
            }
        }
        Logger.debug(tag, "canGoBack with validPageCounter: " + validPageCounter + " and currentIndex: " + currentIndex);
        // Needs at least two real pages up to the current position, so a real page lies behind;
        // a history of one page plus blank entries cannot go back.
        return (validPageCounter > 1 && currentIndex > 0);
    }

    @Override
    public final int getHistoryPosition() {
        int index = 0;
        WebBackForwardList webBackForwardList = this.webView
                .copyBackForwardList();
        if (webBackForwardList != null) {
            // checking current index
            index = webBackForwardList.getCurrentIndex() + 1;
        }
        // Clamps to one-based, so an empty history (index -1 plus 1 = 0) still reports position 1.
        if (index <= 0) {
            index = 1;
        }
        return index;
    }

    @Override
    public final void goBack() {
        WebBackForwardList webBackForwardList = this.webView
                .copyBackForwardList();

        // Steps back only when the current entry is about:blank; any other page is left as is, so
        // callers handling normal back navigation must do it themselves.
        if (webBackForwardList != null) {
            WebHistoryItem historyItem = webBackForwardList
                    .getItemAtIndex(webBackForwardList.getCurrentIndex());
            if (historyItem != null) {
                String url = historyItem.getUrl();
                // check if url is a fake link
                if (url.equalsIgnoreCase("about:blank")) {
                    Logger.debug(tag, "goBack jump url: " + url);
                    webView.goBack();
                } else {
                    Logger.debug(tag, "goBack not jump url: " + url);
                }
            }
        }
    }
}
