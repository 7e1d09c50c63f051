package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.List;
import java.util.Map;

/**
 * Buffered 'addToCart' event. Position, custom dimensions and metrics are not handed to the trackers.
 */
public class AddToCartEvent extends TrackingEvent {

    /**
     * Trackers send these as item maps, each with the net or gross price chosen by the tracker's
     * useNetPrices.
     */
    public List<ProductItem> product;

    public AddToCartEvent(AnalyticsEventType type, List<ProductItem> product, String position, List customDimensions, List customMetrics, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.product = product;
    }
}
