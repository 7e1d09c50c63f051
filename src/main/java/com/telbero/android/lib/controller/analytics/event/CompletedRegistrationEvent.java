/*
 * Keeps the method a user registered with, beside the type, custom params and filter params that
 * TrackingEvent stores for the trackers.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'completedRegistration' event.
 */
public class CompletedRegistrationEvent extends TrackingEvent {

    public String registrationMethod;

    public CompletedRegistrationEvent(AnalyticsEventType type, String registrationMethod, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.registrationMethod = registrationMethod;
    }
}
