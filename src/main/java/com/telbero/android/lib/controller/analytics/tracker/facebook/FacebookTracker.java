package com.telbero.android.lib.controller.analytics.tracker.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;

import java.util.Map;

/**
 * Tracker over the Facebook app events logger. Only one exists at a time.
 */
public final class FacebookTracker extends Tracker {

    private static FacebookTracker instance;

    private final AppEventsLogger logger;

    private FacebookTracker(String name, Boolean useNetPrices, Map<String, ?> config) {
        super(name, useNetPrices, config);
        logger = AppEventsLogger.newLogger(SGAbstractApplication.getContext());
    }

    /**
     * Creates the Facebook tracker, or returns null when one exists already.
     */
    public static FacebookTracker create(String name, Boolean useNetPrices, Map<String, ?> config) {
        // Returns null, not the existing tracker, until clearSession runs.
        if (instance != null) {
            return null;
        }
        instance = new FacebookTracker(name, useNetPrices, config);
        return instance;
    }

    /**
     * Ends the Facebook tracking session, so a new tracker can be created.
     */
    public static void clearSession() {
        // Only drops the reference. A tracker created earlier keeps its logger and still sends if
        // it stays registered.
        instance = null;
    }

    @Override
    protected void send(String event, Map<String, Object> values) {
        Bundle parameters = new Bundle();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // Every value goes in as a string: null becomes "null", 2.5 becomes "2.5", and an item
            // list becomes its toString text.
            parameters.putString(value.getKey(), String.valueOf(value.getValue()));
        }
        logger.logEvent(event, parameters);
    }
}
