package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered social event (invite, like, share): the content type, id (target) and name (action) of the content and the social network.
 */
public class SocialEvent extends TrackingEvent {

    public String network;

    public String action;

    public String target;

    public String contentType;

    /**
     * Argument order is contentType, target, action, network. The Tracker social calls take the
     * reverse (network, action, target, contentType), so mixing the two swaps values.
     */
    public SocialEvent(AnalyticsEventType type, String contentType, String target, String action, String network, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.contentType = contentType;
        this.target = target;
        this.action = action;
        this.network = network;
    }
}
