// Stand-in for Google Analytics (Play services analytics, outside service): com.google.android.gms.analytics.Tracker.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (outside service): records its settings and every hit
 * it is sent.
 */
public final class Tracker {

    public double sampleRate = 100;

    public boolean anonymizeIp;

    /** The hits sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAnonymizeIp(boolean anonymize) {
        this.anonymizeIp = anonymize;
    }

    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
