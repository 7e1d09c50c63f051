package com.telbero.android.lib.controller.appconfig.listener;

/**
 * Hears how the server-config dialog ended.
 */
public interface AppConfigCallback {

    /**
     * The configuration was saved; start-up can go on.
     */
    void onConfigurationSaved();

    /**
     * No configuration was taken.
     */
    void onConfigurationAborted();
}
