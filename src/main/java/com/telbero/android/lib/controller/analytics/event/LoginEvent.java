/*
 * Keeps the method a user logged in with, beside the type, custom params and filter params that
 * TrackingEvent stores.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'login' event.
 */
public class LoginEvent extends TrackingEvent {

    public String loginMethod;

    public LoginEvent(AnalyticsEventType type, String loginMethod, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.loginMethod = loginMethod;
    }
}
