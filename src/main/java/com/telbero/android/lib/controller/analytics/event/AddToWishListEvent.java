/*
 * Keeps the wishlist products of one event together with the type, custom params and filter params
 * that the TrackingEvent base stores.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.List;
import java.util.Map;

/**
 * Buffered 'addToWishlist' event.
 */
public class AddToWishListEvent extends TrackingEvent {

    public List<ProductItem> product;

    public AddToWishListEvent(AnalyticsEventType type, List<ProductItem> product, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.product = product;
    }
}
