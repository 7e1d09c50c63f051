/*
 * Keeps the session start value; Tracker.trackSetSessionStart sends it under the key name, without
 * any custom params.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered session start.
 */
public class SetSessionStartEvent extends TrackingEvent {

    public String sessionStart;

    public SetSessionStartEvent(AnalyticsEventType type, String sessionStart, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.sessionStart = sessionStart;
    }
}
