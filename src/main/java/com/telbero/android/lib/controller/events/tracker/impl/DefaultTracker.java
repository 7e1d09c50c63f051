package com.telbero.android.lib.controller.events.tracker.impl;

import com.crash.report.CrashReport;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.controller.events.tracker.CrashLogTracker;

/**
 * Default tracker in the libary.
 */
public final class DefaultTracker implements CrashLogTracker {

    /**
     * Tags crash reports with app and device fields once at creation; the device id is added only
     * if already known, and setDeviceId updates it later.
     */
    public DefaultTracker() {
        CrashReport.setString("apiUrl", AppConfig.apiUrl);
        CrashReport.setString("appIdentifier", AppConfig.appIdentifier);
        // The library version is a fixed string here, not read from config.
        CrashReport.setString("libVersion", "2.0");
        CrashReport.setString("codebase", AppConfig.codeBase);
        CrashReport.setString("deviceType", AppConfig.getDeviceType());
        CrashReport.setString("deviceName", DeviceInfo.getDeviceName());
        CrashReport.setString("deviceManufacturer", DeviceInfo.getDeviceManufacturer());

        if (AppConfig.deviceId != null) {
            CrashReport.setString("deviceId", AppConfig.deviceId);
        }
    }

    @Override
    public final void setDeviceId(String id) {
        CrashReport.setString("deviceId", id);
    }

    @Override
    public final void trackEvent(String eventText) {
        CrashReport.log(eventText);
    }
}
