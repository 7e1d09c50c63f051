package com.telbero.android.lib.controller.viewcache;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Links page identifiers to WebViews so that all views showing a page can be reloaded when new
 * cached content arrives.
 */
public interface ViewCacheListener {

    /**
     * Adds a SGWebView to the list of views for a given identifier.
     *
     * @param identifier the page identifier
     * @param webView    the SGWebView instance
     */
    void registerView(String identifier, SGWebView webView);

    /**
     * Receives data from a page to display cached in the webview.
     *
     * @param webView        the the SGWebview with ViewCache
     * @param pageIdentifier an identfier of the cached page
     * @param baseUrl        the baseURL orf the cached page
     * @param pageContent    the script of the page
     */
    void showCachedPage(SGWebView webView, String pageIdentifier, String baseUrl, String pageContent);

    /**
     * sends the event data to the waiting webview
     *
     * @param requestIdentifier the identifier to identify the corresponding webview
     * @param eventData         the data received from the native layer
     */
    void sendEventData(String requestIdentifier, int status, String eventName, String eventData);

    /**
     * Notifies all registered SGWebViews associated with the given identifier that new web page data is available.
     *
     * @param pageIdentifier the page identifier
     * @param baseUrl        the base url of the new cached page
     * @param pageContent    the script of the cached page
     */
    void notifyViews(String pageIdentifier, String baseUrl, String pageContent);


}
