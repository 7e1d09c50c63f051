package com.telbero.android.lib.controller.viewcache;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.WebViewRegistry;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scheduler class to manage caches for several SGWebViews.
 */
public final class ViewCache implements ViewCacheListener{
    /**
     * The map is not synchronized, so all calls are expected to come from one thread.
     */
    private String tag = getClass().getSimpleName();

    /**
     * The registered SGWebViews by page identifier.
     */
    private Map<String, List<SGWebView>> viewsByIdentifier = new HashMap<String, List<SGWebView>>();

    /**
     * The living SGWebViews by unique id.
     */
    public final WebViewRegistry webViewRegistry = new WebViewRegistry();

    /**
     * Adds a SGWebView to the list of views for a given identifier.
     *
     * @param identifier the page identifier
     * @param webView    the SGWebView instance
     */
    @Override
    public final void registerView(String identifier, SGWebView webView) {
        Logger.info(tag, "add view " + webView.getUniqueId() + " for identifier " + identifier);
        List<SGWebView> views = viewsByIdentifier.get(identifier);
        // Lists are created on first use and never removed; views stay registered until
        // unregisterView drops them when they are destroyed.
        if (views == null) {
            Logger.debug(tag, "No list created for " + identifier + ". Creating new one.");
            views = new ArrayList<SGWebView>();
            viewsByIdentifier.put(identifier, views);
        }
        //add view to list of views registered for given identifier
        if (!views.contains(webView)) {
            views.add(webView);
        }
    }

    /**
     * Drops a destroyed SGWebView from the views of every page identifier.
     *
     * @param webView the SGWebView instance
     */
    public final void unregisterView(SGWebView webView) {
        for (List<SGWebView> views : viewsByIdentifier.values()) {
            views.remove(webView);
        }
    }

    /**
     * Loads a cached page into the given SGWebView and registers the view for the page identifier.
     *
     * @param webView        the SGWebView instance
     * @param pageIdentifier the identifier of the cached page
     * @param baseUrl        the base url of the cached page
     * @param pageContent    the content of the cached page
     */
    @Override
    public final void showCachedPage(SGWebView webView, String pageIdentifier, String baseUrl, String pageContent) {
        Logger.debug(tag, "Page found in cache -> " + pageIdentifier);
        // Marks the view as showing cached content before loading it; notifyViews later clears the
        // flag when fresh content arrives.
        webView.setPageIdentifier(pageIdentifier);
        webView.setBaseUrl(baseUrl);
        webView.setCached(true);

        webView.loadDataWithBaseURL(baseUrl, pageContent, "text/html", "utf-8", null);
        // Registration after loading lets later notifyViews calls reload this view with newer
        // content.
        registerView(pageIdentifier, webView);
    }

    /**
     * Notifies all registered SGWebViews associated with the given identifier that new web page data is available.
     *
     * @param pageIdentifier the page identifier
     * @param baseUrl        the base url of the new cached page
     * @param pageContent    the script of the cached page
     */
    @Override
    public final void notifyViews(String pageIdentifier, String baseUrl, String pageContent) {
        List<SGWebView> views = viewsByIdentifier.get(pageIdentifier);

        if (views != null) {
            Logger.info(tag, "Notify webviews for : " + pageIdentifier);
            for (SGWebView view : views) {
                // Views are dropped by unregisterView when destroyed; any destroyed view is skipped.
                if (view != null && !view.isDestroyedView) {
                    view.setPageIdentifier(pageIdentifier);
                    view.setBaseUrl(baseUrl);
                    view.setCached(false);

                    // Splash screen views get the new identifier, base URL and cached state but
                    // are not reloaded. getWebViewType must not return null here.
                    if (!view.getWebViewType().equals("splashScreen")) {
                        view.loadDataWithBaseURL(baseUrl, pageContent, "text/html", "utf-8", null);
                    }
                }
            }
        }
    }


    /**
     * Delivers event data to the SGWebView identified by the request identifier.
     *
     * @param requestIdentifier "webViewUniqueId:serial" identifying the target webview
     * @param status            status of the query event
     * @param eventName         the name of the java event for which the response will be set
     * @param eventData         the event data that will be delivered as response result
     */
    @Override
    public final void sendEventData(String requestIdentifier, int status, String eventName, String eventData) {

        String identifier[] = requestIdentifier.split(":");

        // Same "webViewUniqueId:serial" format as the event pipeline; any other number of parts is
        // dropped without a log entry.
        if (identifier.length == 2) {
            String webViewUniqueIdentifier = identifier[0];
            String serial = identifier[1];

            final SGWebView webView = AppContext.getApp().viewManager.webViewRegistry.getWebView(Long.parseLong(webViewUniqueIdentifier));
            if (webView != null) {
                webView.getEventCallHelper().onEventData(serial, status, eventName, eventData);
            } else {
                Logger.error(tag, "can not prepareSGEventDataResponse => found no SGWebView with webViewUniqueIdentifier: " + webViewUniqueIdentifier);
            }
        }
    }
}
