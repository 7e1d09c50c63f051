/*
 * Keeps a started checkout's net and gross value, content type and ids, item count, whether
 * payment info is available and the currency, beside the base type, custom params and filter
 * params.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'initiatedCheckout' event.
 */
public class InitiatedCheckoutEvent extends TrackingEvent {

    /**
     * Both values are kept because a Tracker sends only one: net when its useNetPrices is set,
     * gross otherwise; e.g. net 10.0 and gross 11.9 go out as 11.9 by default.
     */
    public Double valueNet;

    public Double valueGross;

    public String contentType;

    public String contentIds;

    public Double itemCount;

    public Boolean paymentInfoAvailable;

    public String currency;

    public InitiatedCheckoutEvent(AnalyticsEventType type, Double valueNet, Double valueGross, String contentType, String contentIds, Double itemCount, Boolean paymentInfoAvailable, String currency, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.valueNet = valueNet;
        this.valueGross = valueGross;
        this.contentType = contentType;
        this.contentIds = contentIds;
        this.itemCount = itemCount;
        this.paymentInfoAvailable = paymentInfoAvailable;
        this.currency = currency;
    }
}
