/*
 * Keeps one purchase: transaction id, affiliation, gross and net revenue, tax, gross and net
 * shipping, currency, content type and the bought products, beside the base type, custom params
 * and filter params.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.List;
import java.util.Map;

/**
 * Buffered 'purchase' event. The success flag is kept but not handed to the trackers.
 */
public class PurchaseEvent extends TrackingEvent {

    public String transactionId;

    public String affiliation;

    /**
     * Revenue and shipping come in net and gross pairs because a Tracker sends one of each, chosen
     * by its useNetPrices flag; tax has a single value and is sent as given.
     */
    public Double revenueGross;

    public Double revenueNet;

    public Double tax;

    public Double shippingGross;

    public Double shippingNet;

    public String currency;

    public String contentType;

    public List<ProductItem> items;

    public PurchaseEvent(AnalyticsEventType type, String transactionId, String affiliation, Double revenueGross, Double revenueNet, Double tax, Double shippingGross, Double shippingNet, String currency, String contentType, Boolean success, List<ProductItem> items, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.transactionId = transactionId;
        this.affiliation = affiliation;
        this.revenueGross = revenueGross;
        this.revenueNet = revenueNet;
        this.tax = tax;
        this.shippingGross = shippingGross;
        this.shippingNet = shippingNet;
        this.currency = currency;
        this.contentType = contentType;
        this.items = items;
    }
}
