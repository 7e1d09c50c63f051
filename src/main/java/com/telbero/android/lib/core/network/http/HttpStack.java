package com.telbero.android.lib.core.network.http;

import c.y;

import com.android.volley.k;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request the request
     * @param headers the headers
     *
     * @return the HTTP response
     *
     * @throws IOException    in case of IO problems
     * @throws com.android.volley.a_2 if the request data can't be obtained
     */
    y performRequest(k<?> request, Map<String, String> headers)
            throws IOException, com.android.volley.a_2;
}
