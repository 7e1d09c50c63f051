/*
 * Sends each body as a POST through an OkHttpClient to a stored URL and follows 307 and 308
 * redirects itself. performRequest starts at the current url, and performWithRedirects loops while
 * the answer points elsewhere. executeRequest checks and trims every header, builds the request
 * and runs it synchronously on the calling thread. A 308 rewrites the stored url, so later calls
 * go straight to the new address, while a 307 only affects the current call.
 */
package com.telbero.android.lib.core.network.okhttp;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.android.volley.AuthFailureError;
import com.telbero.android.lib.core.bridge.server.client.ApiConstants;
import com.telbero.android.lib.core.network.HttpStack;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class OkHttpStack implements HttpStack {
    private OkHttpClient client;
    /**
     * Reassigned by performWithRedirects when a 308 names a new location.
     */
    private String url;

    public OkHttpStack(String url, OkHttpClient okHttpClient) {
        this.url = url;
        this.client = okHttpClient;
    }

    @Override
    public final Response performRequest(byte[] body,
        Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError {
        return performWithRedirects(this.url, body, additionalHeaders);
    }

    // Follows 307/308 redirects; a 308 also replaces the stored url.
    private Response performWithRedirects(String requestUrl, byte[] body,
        Map<String, String> headers)
        throws
        IOException, AuthFailureError {
        // At most 3 redirects are followed, as in BasicNetwork; a further one throws.
        int redirectCount = 0;
        while (true) {
            // The same body and headers are sent again to each redirect target, still as a POST.
            Response response = executeRequest(requestUrl, body, headers);
            String location = null;
            // Any other status, including 301 and 302, ends the loop and is returned to the
            // caller.
            if (response != null && (response.code() == 307 || response.code() == 308)) {
                location = response.header("location");
                // A relative location is resolved against the URL that answered.
                HttpUrl resolved = location != null ? response.request().url().resolve(location) : null;
                location = resolved != null ? resolved.toString() : null;
                if (response.code() == 308 && location != null) {
                    this.url = location;
                }
            }
            // A 307 or 308 without a usable location header is returned as the final response.
            if (location == null) {
                return response;
            }
            // The redirect response is closed before the next request so that its connection is
            // released.
            response.close();
            // Example: an original 307, then a 308, then a 307 raise the count to 1, 2 and 3, and
            // a fourth request goes out; if that one also redirects, the count reaches 4 and this
            // throws.
            if (++redirectCount > 3) {
                throw new IOException("Too many follow-up requests: " + redirectCount);
            }
            requestUrl = location;
        }
    }

    private Response executeRequest(String requestUrl, byte[] body,
        Map<String, String> headers)
        throws
        IOException, AuthFailureError {
        Request.Builder builder = new Request.Builder().url(requestUrl);
        // A null map fails here with a NullPointerException before any header is read.
        Objects.requireNonNull(headers, "headers == null");
        // The array holds name and value pairs in order, so two headers fill indexes 0 to 3, the
        // layout Headers.of expects.
        String[] namesAndValues = new String[headers.size() * 2];
        int index = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // A null name or value, a name that is empty after trimming, or a NUL character in
            // either throws IllegalArgumentException, so a bad header stops the request before it
            // is sent.
            if (!(entry.getKey() == null || entry
                .getValue() == null)) {
                String name = entry.getKey().trim();
                String value = entry.getValue().trim();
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
        // Headers.of replaces any headers on the builder, and the body is posted with the API
        // media type.
        Request request = builder.headers(Headers.of(namesAndValues)).method(
            "POST", RequestBody.create(ApiConstants.MEDIA_TYPE,
                body)).build();
        // execute blocks until the response arrives and throws IOException on a network failure.
        return this.client.newCall(request).execute();
    }
}
