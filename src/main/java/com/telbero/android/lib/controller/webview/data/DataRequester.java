package com.telbero.android.lib.controller.webview.data;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.cache.CachedPage;

/**
 * Stores the pages the backend sends and passes the pages' data requests to the backend.
 */
public final class DataRequester {

    /**
     * Pages are kept in the cache under this prefix and their page id.
     */
    public static final String PAGE_KEY_PREFIX = "sg_page:";

    private String tag = getClass().getSimpleName();

    /**
     * Keeps the page for maxAge seconds and shows it in the web views waiting for it.
     *
     * @param bucket the group the page belongs to, or null
     */
    public void setPage(String pageId, String baseUrl, String content, String bucket, long maxAge) {
        Logger.debug(tag, "setPage " + pageId + " maxAge: " + maxAge);
        // A bucket becomes a group key with the same prefix as pages, e.g. bucket "news" gives
        // "sg_page:news". Without a bucket the page has no group.
        String groupKey = bucket != null ? PAGE_KEY_PREFIX + bucket : null;
        // Cached under the prefixed page id, e.g. "sg_page:home". maxAge is stored as the time to
        // live in seconds.
        AppContext.cacheStore.putPage(PAGE_KEY_PREFIX + pageId, new CachedPage(content, baseUrl, groupKey, maxAge));
        AppContext.getApp().viewManager.notifyViews(pageId, baseUrl, content);
    }

    /**
     * Sends a page's data request to the backend; its dataResponse comes back with requestId
     * ("webViewId:serial") as serial.
     */
    public void requestData(String requestId, String url, String body, String contentType) {
        Logger.debug(tag, "dataRequest " + requestId + " -> " + url);
        // The service takes its arguments in a different order: url, content type, request id,
        // body.
        AppContext.getCoreService().dataRequest(url, contentType, requestId, body);
    }
}
