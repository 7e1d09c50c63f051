/*
 * Handles analytics commands sent from the webview. Each command comes as a pair: a `_spec` method
 * returns a map of expected parameter names to their types, and a handler of the same name reads
 * those parameters from `params` and acts on `AppContext.trackingService`. The setup commands
 * register or configure named trackers. The log commands first buffer an event in the tracking
 * service, then forward it to each tracker that `EventFilter` keeps for the given restrictions and
 * whose per-event flag is set. When a required value is missing, the handler logs a warning and
 * returns without throwing; no handler in this file uses the `view` argument.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.analytics.event.LoginEvent;
import com.telbero.android.lib.controller.analytics.event.OpenedFromPushNotificationEvent;
import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;
import com.telbero.android.lib.controller.analytics.EventFilter;
import com.telbero.android.lib.controller.analytics.TrackingService;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;
import com.telbero.android.lib.controller.analytics.tracker.appsflyer.AppsFlyerTracker;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The command handler which implements all the implementation references and the handler functions which will be executed, if the matching command is invoked by the webview.
 * The specification links allow to dispatch the commands method calls to this class without naming the methods in the webview.
 *
 */
class SGCommandHandler_6_0 extends SGCommandHandler_5_0 {

    /**
     * Tag for this class's validation warnings; messages about tracker setup and delivery use
     * `trackingService.tag` instead.
     */
    private static final String TAG = SGCommandHandler_6_0.class.getSimpleName();

    public SGCommandHandler_6_0() {}

    /**
     * The AppsFlyer Tracker Spec representation.
     *
     * @return Object
     */
    public Map<String, Object> analyticsAddAppsFlyer_spec(final String cmd) {
        // Double-brace initialization creates an anonymous `HashMap` subclass, so each call builds
        // a fresh map and callers never share spec instances. A leading plus marks some keys, but
        // the handler below reads them without it, for example "useNetPrices".
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
            put("devKey", String.class);
            put("+useNetPrices", Boolean.class);

            // The nested map describes the `configureEvents` parameter: one Boolean flag per event
            // kind, keyed the same way in every tracker spec in this class.
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
                put("+login", Boolean.class);
                put("+openedFromPushNotification", Boolean.class);
            }});
        }};
    }

    /**
     * Initializes the AppsFlyer Tracker if at least a trackerName and devKey are provided.
     *
     * @param cmd    The action to execute.
     * @param params The method parameters.
     * @param view   The callback webview to respond to.
     */
    public void analyticsAddAppsFlyer(String cmd, Map<String, Object> params, SGWebView view) {

        // Each value is cast straight from the map, so a value of another type throws
        // `ClassCastException` here rather than reaching the null check below.
        final String trackerName = (String) params.get("trackerName");
        final String appsFlyerKey = (String) params.get("devKey");
        final Boolean useNetPrices = (Boolean) params.get("useNetPrices");
        // Generic casts are unchecked at runtime, so the entries of this map are not type-checked
        // until the tracker reads them.
        final Map<String, Boolean> configureEvents = (Map<String, Boolean>) params.get("configureEvents");

        // Both the tracker name and the developer key must be present; `useNetPrices` and
        // `configureEvents` are passed on even when null.
        if (trackerName != null && appsFlyerKey != null) {

            TrackingService trackingService = AppContext.trackingService;

            Logger.info(trackingService.tag, "initialize appsflyer tracker.", true);
            // `create` may return null. As the warning below says, that means a tracker of this
            // kind already exists, so nothing is registered and the existing one stays in place.
            AppsFlyerTracker appsFlyerTracker = AppsFlyerTracker.create(trackerName, appsFlyerKey, useNetPrices, configureEvents);
            if (appsFlyerTracker != null) {
                // The tracker is stored under `trackerName`, which is the name later commands use
                // to configure it or list it in restrictions.
                trackingService.registerTracker(trackerName, appsFlyerTracker);
            } else {
                Logger.warn(trackingService.tag, "AppsFlyerTracker is initialized already. No new tracker will be initialized for identifier -> " + trackerName, true);
            }

        } else {
            Logger.warn(TAG, "The command 'analyticsAddAppsFlyer' is not valid.", true);
        }
    }

    @Override
    public Object analyticsAddFacebook_spec(final String cmd) {
        // Unlike the AppsFlyer spec, this one lists no key entry. The handler below needs only the
        // tracker name.
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
            put("+useNetPrices", Boolean.class);

            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
                put("+login", Boolean.class);
                put("+openedFromPushNotification", Boolean.class);
            }});
        }};
    }

    @Override
    public void analyticsAddFacebook(String cmd, Map<String, Object> params, SGWebView view) {

        final String trackerName = (String) params.get("trackerName");
        final Boolean useNetPrices = (Boolean) params.get("useNetPrices");
        final Map<String, Object> configureEvents = (Map<String, Object>) params.get("configureEvents");

        // Only `trackerName` is required. Building and registering the tracker is left to
        // `initFacebookTracker`, which receives `useNetPrices` and `configureEvents` even if they
        // are null.
        if (trackerName != null) {
            AppContext.trackingService.initFacebookTracker(trackerName, useNetPrices, configureEvents);
        } else {
            Logger.warn(TAG, "The command 'analyticsAddFacebook' is not valid.", true);
        }
    }

    @Override
    public Object analyticsAddGoogle_spec(final String cmd) {
        // Of the keys here, only `propertyId`, `trackerName` and their options matter to a handler
        // that uses them. In this class the matching handler below does nothing, though the spec
        // is still returned. `SGCommandHandler_9_0` overrides both methods.
        return new HashMap<String, Object>() {{
            put("propertyId", String.class);
            put("trackerName", String.class);
            put("+useNetPrices", Boolean.class);
            put("+sampleRate", Double.class);
            put("+anonymizeIp", Boolean.class);
            put("+dryRun", Boolean.class);
            put("+allowIDFACollection", Boolean.class);
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
                put("+login", Boolean.class);
                put("+openedFromPushNotification", Boolean.class);
            }});
        }};
    }

    /**
     * Overridden to do nothing, so the parent class's Google tracker setup is not run for this
     * handler.
     */
    @Override
    public void analyticsAddGoogle(String cmd, Map<String, Object> params, SGWebView view) {
        // no-op in this handler version
    }

    /**
     * Given a tracker name and a map with tracker event configurations, this command configures the tracker's events for tracking.
     *
     * @param cmd      The action to execute.
     */
    @Override
    public Object analyticsConfigureTrackerEvents_spec(final String cmd) {
        // Same event-flag layout as the tracker creation specs, so an existing tracker can be
        // switched to a new event set by name without being created again.
        return new HashMap<String, Object>() {{
            put("trackerName", String.class);
            put("+configureEvents", new HashMap<String, Object>() {{
                put("+pageView", Boolean.class);
                put("+customEvent", Boolean.class);
                put("+timedEvent", Boolean.class);
                put("+addToCart", Boolean.class);
                put("+initiateCheckout", Boolean.class);
                put("+purchase", Boolean.class);
                put("+share", Boolean.class);
                put("+like", Boolean.class);
                put("+invite", Boolean.class);
                put("+search", Boolean.class);
                put("+campaign", Boolean.class);
                put("+addToWishlist", Boolean.class);
                put("+addedPaymentInfo", Boolean.class);
                put("+completedRegistration", Boolean.class);
                put("+login", Boolean.class);
                put("+openedFromPushNotification", Boolean.class);
            }});
        }};
    }

    @Override
    public void analyticsConfigureTrackerEvents(String cmd, Map<String, Object> params, SGWebView view) {

        String trackerName = (String) params.get("trackerName");
        Map<String, Object> configureEvents = (Map<String, Object>) params.get("configureEvents");

        if (trackerName != null) {
            // A null `configureEvents` is passed through unchanged; how it is handled is decided
            // by `configureTracker`.
            AppContext.trackingService.configureTracker(trackerName, configureEvents);
        } else {
            Logger.warn(TAG, "The command 'analyticsConfigureTracker' is not valid.", true);
        }
    }

    public Object analyticsLogLogin_spec(final String cmd) {
        // Only `type` is declared here, yet the handler also reads the optional `customParams` and
        // `restrictions` maps.
        return new HashMap<String, Object>() {{
            put("type", String.class);
        }};
    }

    public void analyticsLogLogin(String cmd, Map<String, Object> params, SGWebView view) {

        // Both optional maps may be null; they are handed on as-is to the event and to the
        // trackers.
        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");
        String type = (String) params.get("type");

        // The login type is the only required value. Without it, nothing is buffered or sent.
        if (type != null) {

            TrackingService trackingService = AppContext.trackingService;
            // The event is buffered before dispatch and regardless of whether any tracker accepts
            // it, so the tracking service keeps a record even when no tracker is registered yet.
            trackingService.bufferEvent(new LoginEvent(AnalyticsEventType.LOGIN, type, customParams, restrictions));

            // The filter is applied to the service's current tracker list. For example, with
            // trackers A and B and restrictions naming only A, the loop visits A alone (subject to
            // `EventFilter`'s own blacklist rules).
            for (Tracker tracker : EventFilter.filterTrackers(AnalyticsEventType.LOGIN, trackingService.trackers, restrictions)) {
                // A tracker that passes the restrictions may still have login disabled through its
                // `configureEvents` flags. That case is logged, not treated as an error.
                if (tracker.tracksLogin) {
                    tracker.trackLogin(type, customParams);
                } else {
                    Logger.info(trackingService.tag, "tracker: "+tracker.name+" does not track 'login' event.", true);
                }
            }
        } else {
            Logger.warn(TAG, "The command 'analyticsLogLogin' is not valid.", true);
        }
    }

    public Object analyticsLogOpenedFromPushNotification_spec(final String cmd) {
        // Returns an empty map, so this command declares no parameters. The handler still reads
        // `customParams` and `restrictions` when they are present.
        return new HashMap<String, Object>() {};
    }

    public void analyticsLogOpenedFromPushNotification(String cmd, Map<String, Object> params, SGWebView view) {

        Map<String, Object> customParams = (Map<String, Object>) params.get("customParams");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        // There is no required value, so every call buffers an event and then dispatches it.
        TrackingService trackingService = AppContext.trackingService;
        trackingService.bufferEvent(new OpenedFromPushNotificationEvent(AnalyticsEventType.OPENED_FROM_PUSH_NOTIFICATION, customParams, restrictions));

        // Dispatch works as in the login handler, except that the gating flag is
        // `tracksOpenedFromPush` and `type` is not passed.
        for (Tracker tracker : EventFilter.filterTrackers(AnalyticsEventType.OPENED_FROM_PUSH_NOTIFICATION, trackingService.trackers, restrictions)) {
            if (tracker.tracksOpenedFromPush) {
                tracker.trackOpenedFromPush(customParams);
            } else {
                Logger.info(trackingService.tag, "tracker: "+tracker.name+" does not track 'login' event.", true);
            }
        }
    }
}
