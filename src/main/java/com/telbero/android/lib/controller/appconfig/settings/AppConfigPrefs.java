/*
 * Reads stored app-configuration values from the shared AppContext preferences, returning an empty
 * string or zero when a key is absent.
 */
package com.telbero.android.lib.controller.appconfig.settings;

import com.telbero.android.app.AppContext;

/**
 * Helpers to setup our environment.
 */
public final class AppConfigPrefs {

    /**
     * Uses the same key that AppConfigDialogFragment.savePreferences writes.
     */
    public static String getApiServerUrl() {
        return AppContext.preferences.getString("sg_sp_app_config_api_server_url", "");
    }

    public static String getAppIdentifier() {
        return AppContext.preferences.getString("sg_sp_app_config_app_identifier", "");
    }

    public static int getForceForNewBootApp() {
        return AppContext.preferences.getInt("sg_sp_app_config_force_for_new_boot_app", 0);
    }

}
