package com.telbero.android.lib.core.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.cache.CachedResource;
import com.telbero.android.lib.core.network.http.ResponseListener;

import java.util.Map;

/**
 * HTTP cache request.
 */
public final class CacheRequest extends Request<Boolean> {

    private String tag = getClass().getSimpleName();

    private Map<String, String> headers;

    private ResponseListener callback;

    private String url;

    /**
     * Instantiates a new cached request.
     *
     * @param timeOutMs  timeout length in ms
     * @param retryCount number of retries
     * @param retryTime  time between retries
     * @param uri        uri used by the request
     * @param headers    headers for this request
     * @param callback   response callback
     */
    private CacheRequest(int timeOutMs, int retryCount, int retryTime,
                         String uri, Map<String, String> headers, ResponseListener callback) {

        // Method code 0 is a GET, as handled in OkHttpStack.
        super(Method.GET, uri, null);


        this.url = uri;
        this.callback = callback;
        this.headers = headers;

        setRetryPolicy(new DefaultRetryPolicy(timeOutMs, retryCount));

        // Turns off Volley's should-cache switch.
        setShouldCache(false);
    }

    /**
     * Instantiates a new cache request with default params.
     * The given timeout and retry values are ignored.
     *
     * @param timeOut  ignored
     * @param retries  ignored
     * @param uri      uri used by the request
     * @param headers  headers for this request
     * @param callback the callback
     */
    public CacheRequest(int timeOut, int retries, String uri, Map<String, String> headers, ResponseListener callback) {
        // A 20000 ms timeout and no retries are always used, whatever the arguments say.
        this(20000, 0,
                0, uri, headers, callback);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        com.android.volley.Cache.Entry cacheEntry = CacheHeaderParser.parse(response);
        // Only responses with a parsed cache entry and a 2xx status are stored. The result is
        // still reported as true in every case.
        if (cacheEntry != null) {

            final int statusCode = response.statusCode;

            if (statusCode > 199 && statusCode < 300) {

                Logger.debug(tag, "Put resource into cache url->" + url, true);
                CachedResource resource = new CachedResource();
                resource.url = url;
                resource.data = cacheEntry.data;
                resource.statusMessage = "OK";
                resource.validTo = cacheEntry.ttl;
                resource.statusCode = statusCode;
                resource.headers = new com.google.gson.Gson().toJson(cacheEntry.responseHeaders);

                String contentType = null;

                if (cacheEntry.responseHeaders != null) {
                    // The header map may keep its original case, so both spellings are tried.
                    contentType = cacheEntry.responseHeaders.get("Content-Type");
                    if (contentType == null) {
                        contentType = cacheEntry.responseHeaders.get("content-type");
                    }
                }

                if (contentType != null) {
                    if (contentType.contains(";")) {
                        String[] splits = contentType.split(";");
                        resource.mimeType = splits[0];
                        // This expects the form "text/html; charset=UTF-8"; without a value after
                        // ";" the encoding is UTF-8.
                        String[] charset = splits.length > 1 ? splits[1].split("=") : new String[0];
                        resource.encoding = charset.length > 1 ? charset[1] : "UTF-8";
                    } else {
                        resource.mimeType = contentType;
                        resource.encoding = "UTF-8";
                    }
                }

                // Empty bodies are not cached, so the cache never holds a zero-length entry.
                if (resource.data != null && resource.data.length > 0) {
                    AppContext.cacheStore.putResource(url, resource);
                } else {
                    Logger.debug(tag, "Resource entry data is null", true);
                }
            }


        }
        return Response.success(true, cacheEntry);
    }

    @Override
    protected void deliverResponse(Boolean data) {
        // The listener only gets the URL. The parsed value is not passed on.
        callback.onSuccess(url);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        callback.onError(url);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

}
