package com.telbero.android.lib.core.network.http;

/**
 * Told when a cache request for a URL has finished.
 */
public interface ResponseListener {
    /**
     * Both callbacks take the URL, so one listener can serve many requests.
     */
    void onSuccess(String url);

    void onError(String url);
}
