package com.telbero.android.lib.core.network.http;

import c.t;
import c.w;
import c.x;
import c.y;

import com.android.volley.k;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * An {@link HttpStack} that performs requests with an {@link c.t} client.
 */
public final class OkHttpStack implements HttpStack {
    private t client;

    /**
     * Instantiates a new Ok http stack.
     *
     * @param client the client
     */
    public OkHttpStack(t client) {
        this.client = client;
    }

    /**
     * Turns a Volley request into an OkHttp request according to the method code in request.a.
     */
    @Override
    public y performRequest(k<?> request, Map<String, String> additionalHeaders) throws IOException, com.android.volley.a_2 {

        w.a_2 okRequestBuilder = new w.a_2();
        switch (request.a) {
            // Code -1 sends a POST when the request has a body, otherwise a GET.
            case -1:
                byte[]
                        d =
                        request.e();
                if (d != null) {
                    okRequestBuilder
                            .a("POST",
                               x.a(null, d)).b("Content-Type", request.d()).a(
                            request.a());
                } else {
                    okRequestBuilder = okRequestBuilder.a("GET", (x) null).a(request.a());
                }
                break;
            case 0:
                okRequestBuilder = okRequestBuilder.a("GET", (x) null).a(request.a());
                break;
            // Codes 1 and 2 share one path, and writeBody always sets the method to POST, even for
            // code 2.
            case 1:
                okRequestBuilder
                        .b("Content-Type", request.f());
                writeBody(okRequestBuilder, request);
                okRequestBuilder = okRequestBuilder.a(request.a());
                break;
            case 2:
                okRequestBuilder
                        .b("Content-Type", request.f());
                writeBody(okRequestBuilder, request);
                okRequestBuilder = okRequestBuilder.a(request.a());
                break;
            case 3:
                // DELETE is sent with a shared constant as its body.
                okRequestBuilder = okRequestBuilder.a("DELETE", c.a.c_2.d_4).a(
                        request.a());
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        // The extra headers go in first and the request's own headers after them, so both sets are
        // added.
        addHeaders(okRequestBuilder, additionalHeaders);
        addHeaders(okRequestBuilder, request.c());
        w okHttpRequest = okRequestBuilder.a();
        return this.client.a(okHttpRequest).a();
    }

    /**
     * With no body the method is left unset, so the builder keeps whatever method it had.
     */
    private static void writeBody(w.a_2 okRequestBuilder, k<?> request)
            throws com.android.volley.a_2 {
        byte[] body = request.g();
        if (body != null) {
            okRequestBuilder.a("POST",
                               x.a(null, body));
        }
    }

    private static void addHeaders(w.a_2 builder, Map<String, String> headers) {
        // A null map throws here, so both header sources must be non-null.
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
            builder.b(key, headers.get(key));
        }
    }
}
