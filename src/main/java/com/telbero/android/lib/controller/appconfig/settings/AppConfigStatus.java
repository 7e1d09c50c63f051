package com.telbero.android.lib.controller.appconfig.settings;

/**
 * Whether the server configuration was set in this run of the app.
 */
public final class AppConfigStatus {

    /** Set once a configuration was saved. */
    public static boolean configured;

    public static boolean isConfigured() {
        // The flag is static and kept in memory only, so a new process starts with false.
        return configured;
    }
}
