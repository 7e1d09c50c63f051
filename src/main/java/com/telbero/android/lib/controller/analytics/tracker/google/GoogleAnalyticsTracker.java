/*
 * Creates a Google Analytics tracker for a property id, with an optional sample rate and IP
 * anonymizing. trackCustomValues replaces the stored dimension and metric lists instead of
 * sending, and send flattens each event into a string map that carries the current lists.
 */
package com.telbero.android.lib.controller.analytics.tracker.google;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker over Google Analytics. Each event is sent as one hit with its values and the custom
 * dimensions ("cd" + index) and metrics ("cm" + index) set last.
 */
public final class GoogleAnalyticsTracker extends Tracker {

    private final com.google.android.gms.analytics.Tracker tracker;

    /**
     * Shared by every later send until the next trackCustomValues; null means no dimensions or
     * metrics are added.
     */
    private List<Map<String, Object>> customDimensions;

    private List<Map<String, Object>> customMetrics;

    public GoogleAnalyticsTracker(String name, String propertyId, Boolean useNetPrices, Double sampleRate, Boolean anonymizeIp,
            List<Map<String, Object>> customDimensions, List<Map<String, Object>> customMetrics, Map<String, Boolean> config) {
        super(name, useNetPrices, config);
        tracker = GoogleAnalytics.getInstance(SGAbstractApplication.getContext()).newTracker(propertyId);
        // A null sampleRate leaves the tracker's sample rate unset.
        if (sampleRate != null) {
            tracker.setSampleRate(sampleRate);
        }
        // A null anonymizeIp counts as false.
        tracker.setAnonymizeIp(Boolean.TRUE.equals(anonymizeIp));
        this.customDimensions = customDimensions;
        this.customMetrics = customMetrics;
    }

    @Override
    public void trackCustomValues(List<Map<String, Object>> customDimensions, List<Map<String, Object>> customMetrics) {
        this.customDimensions = customDimensions;
        this.customMetrics = customMetrics;
    }

    @Override
    protected void send(String event, Map<String, Object> values) {
        Map<String, String> hit = new HashMap<>();
        hit.put("event", event);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // String.valueOf turns each value into text, so a null value is sent as the text
            // "null" and a list as its toString.
            hit.put(value.getKey(), String.valueOf(value.getValue()));
        }
        putCustomValues(hit, "cd", customDimensions);
        putCustomValues(hit, "cm", customMetrics);
        tracker.send(hit);
    }

    private static void putCustomValues(Map<String, String> hit, String prefix, List<Map<String, Object>> values) {
        if (values != null) {
            for (Map<String, Object> value : values) {
                // Each entry needs a Double index, cut to int: index 2.0 with value 5 gives key
                // cd2 with "5"; these keys are put after the event values, so they overwrite an
                // event key of the same name.
                hit.put(prefix + ((Double) value.get("index")).intValue(), String.valueOf(value.get("value")));
            }
        }
    }
}
