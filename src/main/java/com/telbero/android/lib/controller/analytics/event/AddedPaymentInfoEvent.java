/*
 * Keeps whether adding payment info succeeded and the payment info text, next to the type, custom
 * params and filter params held by TrackingEvent.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'addedPaymentInfo' event.
 */
public class AddedPaymentInfoEvent extends TrackingEvent {

    public Boolean success;

    public String paymentInfo;

    public AddedPaymentInfoEvent(AnalyticsEventType type, Boolean success, String paymentInfo, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.success = success;
        this.paymentInfo = paymentInfo;
    }
}
