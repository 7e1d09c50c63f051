/*
 * Starts AppsFlyer tracking with the dev key when the single instance is built, and passes each
 * event name and value map to AppsFlyerLib.
 */
package com.telbero.android.lib.controller.analytics.tracker.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;

import java.util.Map;

/**
 * Tracker over the AppsFlyer SDK. Only one exists at a time.
 */
public final class AppsFlyerTracker extends Tracker {

    /**
     * Set by the first create and not reset in this class, so every later create returns null.
     */
    private static AppsFlyerTracker instance;

    private AppsFlyerTracker(String name, String devKey, Boolean useNetPrices, Map<String, Boolean> config) {
        super(name, useNetPrices, config);
        AppsFlyerLib.getInstance().startTracking(SGAbstractApplication.getApplication(), devKey);
    }

    /**
     * Creates the AppsFlyer tracker, or returns null when one exists already.
     */
    public static AppsFlyerTracker create(String name, String devKey, Boolean useNetPrices, Map<String, Boolean> config) {
        // Callers must handle null, since a second create returns no tracker.
        if (instance != null) {
            return null;
        }
        instance = new AppsFlyerTracker(name, devKey, useNetPrices, config);
        return instance;
    }

    @Override
    protected void send(String event, Map<String, Object> values) {
        // The value map goes through as built by Tracker, without turning its values into strings.
        AppsFlyerLib.getInstance().trackEvent(SGAbstractApplication.getContext(), event, values);
    }
}
