/*
 * Shows an entry form filled in from AppConfigPrefs. A Start tap turns the form into an
 * SGAppConfigData and passes it to onAppConfigLoaded, and a Cancel tap calls onAppConfigFailed.
 * The listener field must be set before either button is tapped, because both click handlers call
 * it directly.
 */
package com.telbero.android.lib.controller.appconfig.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.appconfig.listener.AppConfigListener;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;
import com.telbero.android.lib.controller.appconfig.settings.AppConfigPrefs;

/**
 * The page to enter a configuration: server ("live", "pg", a dev server name or a URL) and app
 * identifier.
 */
public final class AppConfigEntryFragment extends Fragment {

    public AppConfigListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sg_appconfig_entry, container, false);
        final EditText apiUrl = (EditText) view.findViewById(R.id.appconfig_api_url);
        final EditText appIdentifier = (EditText) view.findViewById(R.id.appconfig_app_identifier);
        final CheckBox save = (CheckBox) view.findViewById(R.id.appconfig_save);
        // Fills in the stored server URL and app identifier, so a saved configuration can be
        // confirmed unchanged.
        apiUrl.setText(AppConfigPrefs.getApiServerUrl());
        appIdentifier.setText(AppConfigPrefs.getAppIdentifier());

        view.findViewById(R.id.appconfig_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only apiUrl, appIdentifier and shouldSaveConfigData are filled; the other fields
                // keep Java defaults (null strings, 0 ints). Text is passed as typed, so an empty
                // field arrives as an empty string.
                SGAppConfigData configData = new SGAppConfigData();
                configData.apiUrl = apiUrl.getText().toString();
                configData.appIdentifier = appIdentifier.getText().toString();
                // The checkbox becomes the int flag: checked gives 1, unchecked gives 0.
                configData.shouldSaveConfigData = save.isChecked() ? 1 : 0;
                listener.onAppConfigLoaded(configData);
            }
        });
        view.findViewById(R.id.appconfig_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppConfigFailed();
            }
        });
        return view;
    }
}
