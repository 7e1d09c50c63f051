package com.telbero.android.lib.core.network.http;

import okhttp3.Response;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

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
     * @throws AuthFailureError if the request data can't be obtained
     */
    Response performRequest(Request<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError;
}
