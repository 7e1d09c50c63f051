package com.telbero.android.lib.core.network.okhttp;

import c.p;
import c.t;
import c.w;
import c.x;
import c.y;

import com.android.volley.AuthFailureError;
import com.telbero.android.lib.core.bridge.server.client.ApiConstants;
import com.telbero.android.lib.core.network.HttpStack;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class OkHttpStack implements HttpStack {
    private t client;
    private String url;

    public OkHttpStack(String url, t okHttpClient) {
        this.url = url;
        this.client = okHttpClient;
    }

    @Override
    public final y performRequest(byte[] body,
        Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError {
        return performWithRedirects(this.url, body, additionalHeaders);
    }

    // Follows 307/308 redirects; a 308 also replaces the stored url.
    private y performWithRedirects(String requestUrl, byte[] body,
        Map<String, String> headers)
        throws
        IOException, AuthFailureError {
        // There is no hop limit, so a server that keeps redirecting keeps this loop running.
        while (true) {
            y response = executeRequest(requestUrl, body, headers);
            String location = null;
            // Only 307 and 308 are followed, so each hop repeats the same POST body; other 3xx
            // codes are returned to the caller.
            if (response != null && (response.c_4 == 307 || response.c_4 == 308)) {
                location = response.a("location");
                // A 308 is permanent, so later calls to performRequest start at the new location.
                if (response.c_4 == 308 && location != null) {
                    this.url = location;
                }
            }
            // A 307 or 308 without a location header is returned as the final response.
            if (location == null) {
                return response;
            }
            requestUrl = location;
        }
    }

    private y executeRequest(String requestUrl, byte[] body,
        Map<String, String> headers)
        throws
        IOException, AuthFailureError {
        w.a_2 builder = new w.a_2().a(requestUrl);
        Objects.requireNonNull(headers, "headers == null");
        // Names and values alternate in one array, so the size is twice the header count; for
        // example, 3 headers need 6 slots.
        String[] namesAndValues = new String[headers.size() * 2];
        int index = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // A null key or value rejects the whole request with an exception instead of skipping
            // that header.
            if (!(entry.getKey() == null || entry
                .getValue() == null)) {
                String name = entry.getKey().trim();
                String value = entry.getValue().trim();
                // Empty names and NUL characters are rejected after trimming.
                if (name.length() == 0 ||
                    name.indexOf(0) != -1 ||
                    value
                        .indexOf(0) != -1) {
                    throw new IllegalArgumentException("Unexpected header: " + name + ": " + value);
                }
                namesAndValues[index] = name;
                namesAndValues[index + 1] = value;
                index += 2;
            } else {
                throw new IllegalArgumentException("Headers cannot be null");
            }
        }
        // Every request is sent as a POST with the ApiConstants media type.
        w request = builder.a(new p(namesAndValues)).a(
            "POST", x.a(ApiConstants.MEDIA_TYPE,
                body)).a();
        return this.client.a(request).a();
    }
}
