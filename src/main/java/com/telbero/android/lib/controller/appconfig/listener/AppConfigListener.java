package com.telbero.android.lib.controller.appconfig.listener;

import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;

/**
 * Hears the configuration a page of the server-config dialog got.
 */
public interface AppConfigListener {

    /**
     * Receives the configuration from the entry page or from a scanned code.
     */
    void onAppConfigLoaded(SGAppConfigData configData);

    /**
     * Sent on cancel or when a scanned code is not a configuration.
     */
    void onAppConfigFailed();
}
