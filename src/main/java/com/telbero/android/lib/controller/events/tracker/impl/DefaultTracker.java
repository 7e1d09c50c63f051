/*
 * Crashlytics-backed CrashLogTracker. Its constructor sets custom keys for the API URL, app
 * identifier, library version, codebase and device details. Each tracked event becomes a
 * Crashlytics log line, and setDeviceId overwrites the "deviceId" key.
 */
package com.telbero.android.lib.controller.events.tracker.impl;

import com.crashlytics.android.Crashlytics;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.controller.events.tracker.CrashLogTracker;

/**
 * Default tracker in the libary.
 */
public final class DefaultTracker implements CrashLogTracker {

    public DefaultTracker() {
        Crashlytics.setString("apiUrl", AppConfig.apiUrl);
        Crashlytics.setString("appIdentifier", AppConfig.appIdentifier);
        Crashlytics.setString("libVersion", "2.0");
        Crashlytics.setString("codebase", AppConfig.codeBase);
        Crashlytics.setString("deviceType", AppConfig.getDeviceType());
        Crashlytics.setString("deviceName", DeviceInfo.getDeviceName());
        Crashlytics.setString("deviceManufacturer", DeviceInfo.getDeviceManufacturer());

        // The device id is set here only if it is already known at construction; an id learned
        // later must arrive through setDeviceId.
        if (AppConfig.deviceId != null) {
            Crashlytics.setString("deviceId", AppConfig.deviceId);
        }
    }

    @Override
    public final void setDeviceId(String id) {
        Crashlytics.setString("deviceId", id);
    }

    @Override
    public final void trackEvent(String eventText) {
        Crashlytics.log(eventText);
    }
}
