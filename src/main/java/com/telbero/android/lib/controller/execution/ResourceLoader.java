package com.telbero.android.lib.controller.execution;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.webview.data.DataRequester;
import com.telbero.android.lib.core.network.http.CacheRequest;
import com.telbero.android.lib.core.network.http.RequestTracker;

import java.util.HashMap;

/**
 * Fetches what the cache missed during a shadow session: resources into the cache, pages from
 * the server.
 */
public final class ResourceLoader {

    private final RequestTracker tracker = new RequestTracker();

    public void requestResource(String url, HashMap<String, String> headers) {
        CacheRequest request = new CacheRequest(20000, 0, url, headers, tracker);
        // The map is keyed by url, so a second request for the same url replaces the first entry
        // in pendingRequests.
        tracker.pendingRequests.put(url, request);
        AppContext.networkStack.queue.add(request);
    }

    /**
     * Asks the server for the page the cache missed under pageKey ("sg_page:" and its url).
     */
    public void requestPage(String pageKey, boolean reload) {
        // pageKey must start with the prefix, and shorter keys throw. For example, "sg_page:/home"
        // asks for "/home".
        AppContext.getCoreService().getPage(pageKey.substring(DataRequester.PAGE_KEY_PREFIX.length()), reload);
    }
}
