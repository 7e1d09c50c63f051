/*
 * Carries no values of its own; the event is only its type, custom params and filter params, which
 * TrackingEvent stores.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'openedFromPushNotification' event.
 */
public class OpenedFromPushNotificationEvent extends TrackingEvent {

    public OpenedFromPushNotificationEvent(AnalyticsEventType type, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
    }
}
