/*
 * Turns Volley requests into OkHttp requests. performRequest picks the verb and the body from the
 * Volley method code, adds the caller's headers and then the request's own headers, and runs the
 * call on the calling thread with the shared client. It returns the raw OkHttp Response, whose
 * body the caller must read and close.
 */
package com.telbero.android.lib.core.network.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * An {@link HttpStack} that performs requests with an {@link OkHttpClient} client.
 */
public final class OkHttpStack implements HttpStack {
    /**
     * The client that runs every call.
     */
    private OkHttpClient client;

    /**
     * Instantiates a new Ok http stack.
     *
     * @param client the client
     */
    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Turns a Volley request into an OkHttp request according to the request's method code.
     */
    @Override
    public Response performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        Request.Builder okRequestBuilder = new Request.Builder();
        switch (request.getMethod()) {
            // This code sends POST with the post body and its content type when there is a post
            // body, and GET otherwise.
            case Method.DEPRECATED_GET_OR_POST:
                byte[]
                        postBody =
                        request.getPostBody();
                if (postBody != null) {
                    // Builder calls return the same builder, so this chain works without being
                    // assigned.
                    okRequestBuilder
                            .method("POST",
                               RequestBody.create(null, postBody)).addHeader("Content-Type", request.getPostBodyContentType()).url(
                            request.getUrl());
                } else {
                    okRequestBuilder = okRequestBuilder.method("GET", (RequestBody) null).url(request.getUrl());
                }
                break;
            case Method.GET:
                // GET carries no body.
                okRequestBuilder = okRequestBuilder.method("GET", (RequestBody) null).url(request.getUrl());
                break;
            // Codes 1 and 2 share one path; writeBody sends code 1 as POST and code 2 as PUT.
            case Method.POST:
                okRequestBuilder
                        .addHeader("Content-Type", request.getBodyContentType());
                writeBody(okRequestBuilder, request);
                okRequestBuilder = okRequestBuilder.url(request.getUrl());
                break;
            case Method.PUT:
                okRequestBuilder
                        .addHeader("Content-Type", request.getBodyContentType());
                writeBody(okRequestBuilder, request);
                okRequestBuilder = okRequestBuilder.url(request.getUrl());
                break;
            case Method.DELETE:
                // DELETE is sent with OkHttp's empty body.
                okRequestBuilder = okRequestBuilder.method("DELETE", Util.EMPTY_REQUEST).url(
                        request.getUrl());
                break;
            default:
                // Any other method code, such as HEAD or PATCH, throws.
                throw new IllegalStateException("Unknown request method.");
        }
        // addHeader appends rather than replaces, so a name found in both maps is sent twice, with
        // the caller's conditional headers first.
        addHeaders(okRequestBuilder, additionalHeaders);
        addHeaders(okRequestBuilder, request.getHeaders());
        Request okHttpRequest = okRequestBuilder.build();
        // execute blocks until the answer arrives.
        return this.client.newCall(okHttpRequest).execute();
    }

    /**
     * With no body an empty one is sent, so the method is kept.
     */
    private static void writeBody(Request.Builder okRequestBuilder, com.android.volley.Request<?> request)
            throws AuthFailureError {
        byte[] body = request.getBody();
        // A PUT with no body is sent as a PUT with an empty body.
        okRequestBuilder.method(request.getMethod() == Method.PUT ? "PUT" : "POST",
                               RequestBody.create(null, body != null ? body : new byte[0]));
    }

    /**
     * Adds every key of the map with its value.
     */
    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            builder.addHeader(key, headers.get(key));
        }
    }
}
