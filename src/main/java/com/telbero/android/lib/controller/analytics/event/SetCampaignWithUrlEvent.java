/*
 * Keeps the campaign url beside the base type and maps; Tracker.trackSetCampaignWithUrl takes only
 * the url, so stored custom params have no place in that call.
 */
package com.telbero.android.lib.controller.analytics.event;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;

import java.util.Map;

/**
 * Buffered campaign url.
 */
public class SetCampaignWithUrlEvent extends TrackingEvent {

    public String url;

    public SetCampaignWithUrlEvent(AnalyticsEventType type, String url, Map<String, Object> params, Map<String, Object> filterParams) {
        super(type, params, filterParams);
        this.url = url;
    }
}
