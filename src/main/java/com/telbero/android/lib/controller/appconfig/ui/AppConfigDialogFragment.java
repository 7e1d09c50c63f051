/*
 * Shows a dialog that cannot be cancelled, whose pager collects app configuration, then stores the
 * result and reports back through the controller callback. The pager adapter gets this fragment as
 * its AppConfigListener, so onAppConfigLoaded or onAppConfigFailed ends the dialog. On success, if
 * the app identifier or the API URL differs from the stored one, cache and preferences are cleared
 * first. The new values are written after that, and only then is the controller told the
 * configuration was saved.
 */
package com.telbero.android.lib.controller.appconfig.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.appconfig.listener.AppConfigCallback;
import com.telbero.android.lib.controller.appconfig.listener.AppConfigListener;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigPagerAdapter;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigPrefs;
import com.telbero.android.lib.controller.appconfig.settings.ServerUrlUtils;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

public final class AppConfigDialogFragment extends DialogFragment implements AppConfigListener {

    private String logTag = getClass().getSimpleName();
    /**
     * Must be set before the pager reports a result, because both result handlers call it without
     * a null check.
     */
    public AppConfigCallback controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        // With cancelling turned off, the dialog closes only through the two result handlers.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the current activity from AppContext instead of the given inflater and
        // container.
        final View view = View.inflate(AppContext.getActivity(), SGLibResources.layout.sg_dialog_appconfig, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(SGLibResources.id.dialog_appconfig_viewpager);
        viewPager.setAdapter(new SGAppConfigPagerAdapter(getChildFragmentManager(), this));
        return view;
    }

    @Override
    public void onAppConfigLoaded(SGAppConfigData configData) {
        Logger.info(logTag, "Got configuration data");
        // Compares against the stored values before savePreferences overwrites them, so this must
        // run first.
        boolean hasNewValuesFromConfig = hasNewValuesFromConfig(configData);
        if (hasNewValuesFromConfig) {
            final SGWebView webView = new SGWebView(SGAbstractApplication.getContext());
            // Runs before savePreferences, so the new configuration is written after whatever this
            // clears.
            AppContext.getActivity().clearCacheAndPreferences(webView, null, null, true);
        }
        savePreferences(configData);
        // The controller is notified before the dialog is dismissed.
        controller.onConfigurationSaved();
        super.dismiss();
    }

    @Override
    public void onAppConfigFailed() {
        controller.onConfigurationAborted();
        super.dismiss();
    }

    private boolean hasNewValuesFromConfig(SGAppConfigData configData) {
        String configAppIdentifier = configData.appIdentifier;
        String configApiUrl = configData.apiUrl;
        String appIdentifier = AppConfigPrefs.getAppIdentifier();
        String apiServerUrl = AppConfigPrefs.getApiServerUrl();
        // A difference in either value is enough. Example: stored URL "live" and received "pg"
        // gives true; an empty stored value never counts as different.
        return (ServerUrlUtils.isDifferentUrl(appIdentifier, configAppIdentifier) || ServerUrlUtils.isDifferentUrl(apiServerUrl, configApiUrl));
    }

    private void savePreferences(SGAppConfigData configData) {
        // Each value is copied as it is from configData; the URL and identifier keys are the ones
        // AppConfigPrefs reads back.
        AppContext.preferences.putString("sg_sp_app_config_api_server_url", configData.apiUrl);
        AppContext.preferences.putString("sg_sp_app_config_app_identifier", configData.appIdentifier);
        AppContext.preferences.putInt("sg_sp_app_config_saved_config", configData.shouldSaveConfigData);
        AppContext.preferences.putInt("sg_sp_app_config_ignore_cache", configData.shouldIgnoreCache);
        AppContext.preferences.putInt("sg_sp_app_config_force_for_new_boot_app", configData.shouldForceForNewBootApp);
        AppContext.preferences.putString("sg_sp_app_config_ns_logger_ip", configData.nsLoggerIp);
        AppContext.preferences.putInt("sg_sp_app_config_ns_logger_port", configData.nsLoggerPort);
        AppContext.preferences.putString("sg_sp_app_config_expiry_date", configData.expiryDate);
        AppContext.preferences.putString("sg_sp_app_config_type", configData.type);
        AppContext.preferences.putString("sg_sp_app_config_token", configData.token);
        AppContext.preferences.putString("sg_sp_app_config_client_secret", configData.clientSecret);
        AppContext.preferences.putString("sg_sp_app_config_client_id", configData.clientId);
        // params is stored as Gson JSON only when present; when it is null, this method leaves any
        // params stored earlier untouched.
        if (configData.params != null) {
            AppContext.preferences.putString("sg_sp_app_config_params", new Gson().toJson(configData.params));
        }
        AppContext.preferences.putString("sg_sp_app_config_version", configData.version);
    }

}
