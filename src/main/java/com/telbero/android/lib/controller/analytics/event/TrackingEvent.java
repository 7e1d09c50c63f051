package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Base of all events the {@link com.telbero.android.lib.controller.analytics.TrackingService}
 * buffers: the event type, the custom params handed to the trackers and the restrictions
 * (filter params) that decide which trackers get it.
 */
public abstract class TrackingEvent {

    public AnalyticsEventType type;

    public Map<String, Object> params;

    public Map<String, Object> filterParams;

    /**
     * Neither map is copied: changing one after buffering changes what trackers get. A null
     * filterParams lets every tracker have the event.
     */
    public TrackingEvent(AnalyticsEventType type, Map<String, Object> params, Map<String, Object> filterParams) {
        this.type = type;
        this.params = params;
        this.filterParams = filterParams;
    }
}
