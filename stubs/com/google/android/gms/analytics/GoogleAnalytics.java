// Stand-in for Google Analytics (Play services analytics, outside service): com.google.android.gms.analytics.GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics (Play services analytics, outside service): hands out one
 * recording {@link Tracker} per property id.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** The trackers made, by property id. */
    public final Map<String, Tracker> trackers = new HashMap<>();

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker();
        trackers.put(trackingId, tracker);
        return tracker;
    }
}
