/*
 * Keeps a custom event's short name, category, action and name beside the base type, custom params
 * and filter params; Tracker.trackCustomEvent sends these four under keys of the same names.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered custom event.
 */
public class CustomEvent extends TrackingEvent {

    public String shortName;

    public String category;

    public String action;

    public String name;

    public CustomEvent(AnalyticsEventType type, String shortName, String category, String action, String name, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.shortName = shortName;
        this.category = category;
        this.action = action;
        this.name = name;
    }
}
