package com.telbero.android.lib.core.network.http;

import c.y;

import com.android.volley.g;
import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.p;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public final class BasicNetwork implements g {

    private HttpStack stack;
    /**
     * The redirect count is kept per instance and never reset, so the limit of 3 is shared by all
     * requests.
     */
    private int redirectCount;

    /**
     * @param httpStack HTTP stack to be used
     */
    public BasicNetwork(HttpStack httpStack) {
        this.stack = httpStack;
    }

    @Override
    public i a(k<?> request) throws p {
        y httpResponse = null;
        // The loop repeats only when an IOException arrives with no response at all, so such a
        // request is retried without end.
        while (true) {

            Map<String, String> headers = new HashMap<String, String>();
            com.android.volley.b_2.a_2 cacheEntry = request.i;
            if (cacheEntry != null) {
                if (cacheEntry.b != null) {
                    headers.put("If-None-Match", cacheEntry.b);
                }
                // Zero means no server date, so no If-Modified-Since header is sent.
                if (cacheEntry.c > 0) {
                    Date refTime = new Date(cacheEntry.c);
                    // The formatter uses the device's default locale and time zone.
                    final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
                    final String formatedDate = sdf.format(refTime);
                    headers.put("If-Modified-Since", formatedDate);
                }
            }

            try {
                int redirectCodeOffset = 300;
                do {
                    httpResponse = this.stack.performRequest(request, headers);
                } while (httpResponse.c_4 > redirectCodeOffset && httpResponse.c_4 < 400 && this.redirectCount++ < 3);
                // A response that is not successful becomes an IOException and is reported with
                // its code in the handler below.
                if (!httpResponse.a()) {
                    throw new IOException();
                }
                Map<String, String> responseHeaders = parseHeaders(httpResponse.f);
                // An empty body gives a zero-length array, never null.
                byte[] responseContentData = new byte[0];
                if (httpResponse.g != null) {
                    responseContentData = httpResponse.g.d();
                }
                return new i(httpResponse.c_4, responseContentData,
                                              responseHeaders, false);
            } catch (SocketTimeoutException e) {
                throw new RuntimeException("SocketTimeoutException:" + request.a(), e);
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.a(), e);
            } catch (IOException e2) {
                if (httpResponse != null) {
                    throw new RuntimeException("IOException code: " + httpResponse.c_4 + " url: " + request.a(), e2);
                }
            } finally {
                // The response body is closed on every exit, including the return above.
                if (httpResponse != null && httpResponse.g != null) {
                    httpResponse.g.close();
                }
            }
        }
    }

    private static Map<String, String> parseHeaders(c.p headers) {
        Map<String, String> result = new HashMap<String, String>();
        for (String header : headers.a()) {
            // Header names are stored in lower case, and a repeated name keeps only one value.
            result.put(header.toLowerCase(), headers.a(header));
        }
        return result;
    }
}
