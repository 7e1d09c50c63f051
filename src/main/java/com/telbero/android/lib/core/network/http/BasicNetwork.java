/*
 * Performs Volley requests through an HttpStack. Conditional headers are built from the request's
 * cache entry and the request is sent; a 3xx answer other than 304 leads to the same request being
 * sent again. A 304 that has a cache entry returns the cached data as not modified. Any other
 * status outside 2xx fails, and a 2xx answer returns its body and its headers with lowercased
 * names. Every failure is rethrown as an unchecked RuntimeException, and no retry policy is used
 * here.
 */
package com.telbero.android.lib.core.network.http;

import okhttp3.Response;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public final class BasicNetwork implements Network {

    /**
     * The stack that sends the requests and returns raw OkHttp answers.
     */
    private HttpStack stack;

    /**
     * @param httpStack HTTP stack to be used
     */
    public BasicNetwork(HttpStack httpStack) {
        this.stack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Declared outside the try, so the catch and finally blocks can still reach the last
        // answer.
        Response httpResponse = null;
        // Every pass ends in a return or a thrown exception, so the loop never repeats.
        while (true) {

            Map<String, String> headers = new HashMap<String, String>();
            com.android.volley.Cache.Entry cacheEntry = request.getCacheEntry();
            if (cacheEntry != null) {
                if (cacheEntry.etag != null) {
                    headers.put("If-None-Match", cacheEntry.etag);
                }
                // A server date of 0 or below counts as unknown, and then no If-Modified-Since
                // header is sent.
                if (cacheEntry.serverDate > 0) {
                    Date refTime = new Date(cacheEntry.serverDate);
                    // HTTP dates use English names and GMT, whatever the device settings.
                    final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    final String formatedDate = sdf.format(refTime);
                    headers.put("If-Modified-Since", formatedDate);
                }
            }

            try {
                // The test is strictly greater than 300, so codes 301 to 399 other than 304 are
                // sent again, and 300 is not.
                int redirectCodeOffset = 300;
                // Each request may be sent again up to 3 times on a 3xx answer other than 304.
                int redirectCount = 0;
                // The counter is checked after the status test, so it grows only on a resend. A
                // fourth 3xx answer leaves the loop and then fails the isSuccessful check.
                do {
                    // The answer that is sent again is closed first.
                    if (httpResponse != null && httpResponse.body() != null) {
                        httpResponse.body().close();
                    }
                    // The same request and the same headers go out each time.
                    httpResponse = this.stack.performRequest(request, headers);
                } while (httpResponse.code() > redirectCodeOffset && httpResponse.code() < 400 && httpResponse.code() != HttpURLConnection.HTTP_NOT_MODIFIED && redirectCount++ < 3);
                // A 304 confirms the cached entry, whose data is returned as not modified.
                if (httpResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED && cacheEntry != null) {
                    return new NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, cacheEntry.data, parseHeaders(httpResponse.headers()), true);
                }
                if (!httpResponse.isSuccessful()) {
                    // Non-2xx answers, and a 304 that has no cache entry, become an IOException;
                    // the catch below rethrows it with the status code and the URL.
                    throw new IOException();
                }
                Map<String, String> responseHeaders = parseHeaders(httpResponse.headers());
                // The body stays empty when the answer has none.
                byte[] responseContentData = new byte[0];
                if (httpResponse.body() != null) {
                    responseContentData = httpResponse.body().bytes();
                }
                return new NetworkResponse(httpResponse.code(), responseContentData,
                                              responseHeaders, false);
            } catch (SocketTimeoutException e) {
                // These exceptions are unchecked rather than VolleyError, so they reach the caller
                // without any retry.
                throw new RuntimeException("SocketTimeoutException:" + request.getUrl(), e);
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e2) {
                if (httpResponse != null) {
                    throw new RuntimeException("IOException code: " + httpResponse.code() + " url: " + request.getUrl(), e2);
                }
                throw new RuntimeException("IOException url: " + request.getUrl(), e2);
            } finally {
                // The body is closed after it has been read or returned, and on failure too.
                if (httpResponse != null && httpResponse.body() != null) {
                    httpResponse.body().close();
                }
            }
        }
    }

    /**
     * Names are lowercased, so "Content-Type" becomes "content-type". Headers.get returns the last
     * value for a name, so a repeated header keeps one value.
     */
    private static Map<String, String> parseHeaders(okhttp3.Headers headers) {
        Map<String, String> result = new HashMap<String, String>();
        for (String header : headers.names()) {
            result.put(header.toLowerCase(), headers.get(header));
        }
        return result;
    }
}
