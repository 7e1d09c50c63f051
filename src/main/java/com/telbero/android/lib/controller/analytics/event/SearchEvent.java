/*
 * Keeps a search's query, whether it succeeded and the searched content type, beside the type,
 * custom params and filter params that TrackingEvent stores.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'search' event. The number of hits is not handed to the trackers.
 */
public class SearchEvent extends TrackingEvent {

    public String query;

    /**
     * Boxed, so it may be null when no result flag is given.
     */
    public Boolean success;

    public String contentType;

    public SearchEvent(AnalyticsEventType type, String query, Boolean success, String contentType, Double hits, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.query = query;
        this.success = success;
        this.contentType = contentType;
    }
}
