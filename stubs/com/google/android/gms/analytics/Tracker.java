// Stand-in for Google Analytics (Play services analytics, outside service): com.google.android.gms.analytics.Tracker.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (outside service): records every hit it is sent.
 */
public final class Tracker {

    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * No sampling here, unlike the library.
     */
    public void setSampleRate(double sampleRate) {
    }

    public void setAnonymizeIp(boolean anonymize) {
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
