/*
 * Keeps CacheRequests in a map keyed by URL. Each success or error callback removes the entry for
 * its URL and logs only if an entry was present.
 */
package com.telbero.android.lib.core.network.http;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.network.http.ResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestTracker implements ResponseListener {

    public String tag = getClass().getSimpleName();

    public Map<String, CacheRequest> pendingRequests;

    {
        // Wrapped, so each put and each remove holds the map's lock.
        pendingRequests = Collections.synchronizedMap(new HashMap<String, CacheRequest>());
    }

    @Override
    public void onSuccess(final String url) {

        // A URL with no entry, or one already removed, logs nothing.
        CacheRequest cr = pendingRequests.remove(url);
        if (cr != null) {
            Logger.debug(tag, "Request Success ->" + url);
        }
    }

    @Override
    public void onError(final String url) {

        CacheRequest cr = pendingRequests.remove(url);
        if (cr != null) {
            Logger.debug(tag, "Request Error ->" + url);
        }
    }


}
