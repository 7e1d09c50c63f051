/*
 * Keeps a finished user timing: category, variable, label and the measured value, beside the type,
 * custom params and filter params; Tracker.trackUserTiming sends them under those four keys.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered user timing: category, variable (action), label (name) and the value.
 */
public class UserTimingEvent extends TrackingEvent {

    public String category;

    public String variable;

    public String label;

    public Long value;

    public UserTimingEvent(AnalyticsEventType type, String category, String variable, String label, Long value, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.category = category;
        this.variable = variable;
        this.label = label;
        this.value = value;
    }
}
