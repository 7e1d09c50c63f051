/*
 * Keeps lists of custom dimensions and metrics; unlike most events it passes null custom params to
 * TrackingEvent, so only the type and filter params travel with them. GoogleAnalyticsTracker reads
 * each entry's index as a Double.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.List;
import java.util.Map;

/**
 * Buffered custom dimensions and metrics (lists of {index, value}).
 */
public class CustomValuesEvent extends TrackingEvent {

    public List<Map<String, Object>> customDimensions;

    public List<Map<String, Object>> customMetrics;

    public CustomValuesEvent(AnalyticsEventType type, List<Map<String, Object>> customDimensions, List<Map<String, Object>> customMetrics, Map<String, Object> filterParams) {
        super(type, null, filterParams);
        this.customDimensions = customDimensions;
        this.customMetrics = customMetrics;
    }
}
