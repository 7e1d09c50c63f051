package com.telbero.android.lib.util;

import android.net.Uri;

import com.telbero.android.lib.config.AppConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves the relative URLs of commands against the backend URL.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * @return true when the url has no scheme
     */
    public static boolean isRelative(String url) {
        // No scheme means relative, so a protocol-relative "//host/path" counts as relative too.
        return Uri.parse(url).isRelative();
    }

    /**
     * Resolves url against {@link AppConfig#apiUrl}; an url that cannot be resolved is returned
     * as is.
     */
    public static String resolve(String url) {
        try {
            // Standard URL resolution: against a base path /x/y, "b" becomes /x/b and "/a" becomes
            // /a.
            return new URL(new URL(AppConfig.apiUrl), url).toString();
        } catch (MalformedURLException e) {
            // This is also reached when apiUrl itself is malformed.
            return url;
        }
    }

    /**
     * @return the absolute form of url
     */
    public static String normalizeUrl(String url) {
        return isRelative(url) ? resolve(url) : url;
    }
}
