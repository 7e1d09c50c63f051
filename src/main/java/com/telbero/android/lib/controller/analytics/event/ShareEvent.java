package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered 'share' event; a {@link SocialEvent}, as the tracking service replays it.
 */
public class ShareEvent extends SocialEvent {

    /**
     * Takes the SocialEvent arguments unchanged. The separate class only tells a share from a
     * like.
     */
    public ShareEvent(AnalyticsEventType type, String contentType, String target, String action, String network, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, contentType, target, action, network, params, filterParams);
    }
}
