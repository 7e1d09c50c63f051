package com.telbero.android.lib.core.bridge.message;

import java.util.Map;

/**
 * Client response wrapper.
 * <p/>
 * Helper class for storage raw data from the server response.
 */
public final class RawResponse {
    /**
     * Raw binary data from the server
     */
    public byte[] body;

    /**
     * Map of headers
     */
    public Map<String, String> headers;

    /**
     * Instantiates a new response.
     *
     * @param body the data
     * @param headers the headers
     */
    public RawResponse(byte[] body, Map<String, String> headers) {
        // The array and the map are kept by reference, so later changes by the caller show up
        // here.
        this.body = body;
        this.headers = headers;
    }
}
