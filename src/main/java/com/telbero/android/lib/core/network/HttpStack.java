/*
 * Sends a request body with extra headers and returns the raw OkHttp response; the implementation
 * chooses the target address.
 */
package com.telbero.android.lib.core.network;

import okhttp3.Response;

import com.android.volley.AuthFailureError;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {
    Response performRequest(byte[] requestBody, Map<String, String> additionalHeaders) throws
        IOException, AuthFailureError;
}
