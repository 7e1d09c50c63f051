/*
 * Keeps a viewed page's content type, id and name beside the base type and maps;
 * Tracker.trackPageView sends them under the keys contentType, id and name.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered page view: the page's type, id and name.
 */
public class PageViewEvent extends TrackingEvent {

    public String contentType;

    public String id;

    public String name;

    public PageViewEvent(AnalyticsEventType type, String contentType, String id, String name, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.contentType = contentType;
        this.id = id;
        this.name = name;
    }
}
