/*
 * Holds analytics settings as static state: a session timeout in seconds and the fixed set of
 * event kinds an analytics call can name.
 */
package com.telbero.android.lib.controller.analytics;

/**
 * Static analytics information.
 */
public final class AnalyticsConstants {

    /**
     * Public and not final, so any caller can change it at runtime; the default of 180 seconds is
     * three minutes.
     */
    public static long sessionTimeoutSeconds = 180;

    /**
     * Analytics event types.
     */
    public enum AnalyticsEventType {
        ADDED_PAYMENT_INFO,
        ADD_TO_CART,
        ADD_TO_WISH_LIST,
        COMPLETED_REGISTRATION,
        CUSTOM_EVENT,
        INITIATED_CHECKOUT,
        INVITE,
        LIKE,
        LOGIN,
        OPENED_FROM_PUSH_NOTIFICATION,
        PAGE_VIEW,
        PURCHASE,
        SEARCH,
        SHARE,
        USER_TIMING,
        SET_CAMPAIGN_WITH_URL,
        SET_SESSION_END,
        SET_SESSION_START,
        SET_USER_ID,
        SET_CUSTOM_VALUES
    }

}
