/*
 * Turns a Volley NetworkResponse into a Cache.Entry, or null when caching is forbidden. Headers
 * are copied into a case-insensitive map, Cache-Control directives set the soft and hard expiry,
 * and the Date and Expires pair decides only when there is no Cache-Control. Both expiry times are
 * absolute milliseconds on the local clock.
 */
package com.telbero.android.lib.core.network.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.internal.http.HttpDate;

/**
 * Builds a Volley cache entry from a response's cache headers, by Volley's rules
 * (HttpHeaderParser.parseCacheHeaders). Header names are matched in any case, since BasicNetwork
 * hands them on in lower case.
 */
public final class CacheHeaderParser {

    private CacheHeaderParser() {
    }

    /**
     * @return the entry, or null when the response must not be cached (no-cache, no-store)
     */
    public static Cache.Entry parse(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(response.headers);

        long serverDate = parseDate(headers.get("Date"));
        long serverExpires = parseDate(headers.get("Expires"));
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean mustRevalidate = false;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String part : cacheControl.split(",")) {
                String token = part.trim();
                // A no-cache or no-store anywhere in the list returns null at once, even after
                // max-age was read.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    // 8 and 23 are the lengths of the two prefixes; a value that is not a number
                    // counts as 0.
                    maxAge = parseLong(token.substring(8));
                } else if (token.startsWith("stale-while-revalidate=")) {
                    staleWhileRevalidate = parseLong(token.substring(23));
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        long softExpire = 0;
        long finalExpire = 0;
        // Cache-Control takes precedence over an Expires header.
        if (cacheControl != null) {
            // Example: max-age=60, stale-while-revalidate=30 gives softTtl now+60000 and ttl
            // now+90000; with must-revalidate both are now+60000. Cache-Control without max-age
            // makes the entry stale at once.
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate ? softExpire : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = parseDate(headers.get("Last-Modified"));
        // The original header map is stored, not the case-insensitive copy.
        entry.responseHeaders = response.headers;
        return entry;
    }

    private static long parseDate(String value) {
        Date date = value != null ? HttpDate.parse(value) : null;
        // A missing or unparseable date gives 0, which fails the serverDate > 0 and Expires checks
        // above.
        return date != null ? date.getTime() : 0;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
