/*
 * Turns a stored API server setting into a full base URL and caches the URL and the app identifier
 * in static AppConfig fields. isDifferentUrl decides whether a received value counts as a change
 * from the stored one.
 */
package com.telbero.android.lib.controller.appconfig.settings;

import com.telbero.android.lib.config.AppConfig;

/**
 * Helpers to setup our environment.
 */
public final class ServerUrlUtils {

    private static final String SERVER_URL_LIVE = "https://server-a.example/";
    private static final String SERVER_URL_PRODUCTION = "https://server-b.example/";
    private static final String SERVER_URL_DEVELOPMENT = "http://%s.devserver.example/";

    /**
     * Examples: null gives the live URL; "  " is returned unchanged; "live" and "PG" map to fixed
     * URLs; "team1" is put into the development template; anything containing http is kept,
     * trimmed. Each result also goes to AppConfig.apiUrl.
     */
    public static String resolveServerUrl(String apiServerUrl) {
        String serverUrl = apiServerUrl;
        if (apiServerUrl != null) {
            // Blank values are stored unchanged
            if (apiServerUrl.trim().length() > 0) {
                serverUrl = apiServerUrl.trim();
                if (!serverUrl.contains("http")) {
                    if (serverUrl.equalsIgnoreCase("live")) {
                        serverUrl = SERVER_URL_LIVE;
                    } else if (serverUrl.equalsIgnoreCase("pg")) {
                        serverUrl = SERVER_URL_PRODUCTION;
                    } else {
                        serverUrl = String.format(SERVER_URL_DEVELOPMENT, serverUrl);
                    }
                }
            }
        } else {
            serverUrl = SERVER_URL_LIVE;
        }
        AppConfig.apiUrl = serverUrl;
        return serverUrl;
    }

    public static boolean isDifferentUrl(String oldUrl, String newUrl) {
        // True only when both are non-null, the old value is non-empty and the two differ ignoring
        // case.
        return !(newUrl == null || oldUrl == null || oldUrl.equals("") || newUrl.equalsIgnoreCase(oldUrl));
    }

    /**
     * A non-blank identifier is cached as given, untrimmed; otherwise the previously cached value
     * is returned.
     */
    public static String cacheAppIdentifier(String appIdentifier) {
        String result;
        if (appIdentifier != null && appIdentifier.trim().length() > 0) {
            result = appIdentifier;
            AppConfig.appIdentifier = result;
        } else {
            result = AppConfig.appIdentifier;
        }
        return result;
    }

}
