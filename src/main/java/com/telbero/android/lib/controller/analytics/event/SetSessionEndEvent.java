/*
 * Carries no values of its own; the event is only the type, custom params and filter params that
 * TrackingEvent stores.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered session end.
 */
public class SetSessionEndEvent extends TrackingEvent {

    public SetSessionEndEvent(AnalyticsEventType type, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
    }
}
