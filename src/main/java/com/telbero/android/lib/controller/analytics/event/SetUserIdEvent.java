/*
 * Keeps the user id, age and gender beside the base type and maps; Tracker.trackSetUserId sends
 * these three under the same keys and takes no custom params.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered user id with the user's age and gender.
 */
public class SetUserIdEvent extends TrackingEvent {

    public String userId;

    public Double age;

    public String gender;

    public SetUserIdEvent(AnalyticsEventType type, String userId, Double age, String gender, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.userId = userId;
        this.age = age;
        this.gender = gender;
    }
}
