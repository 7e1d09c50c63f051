package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.analytics.event.CustomValuesEvent;
import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;
import com.telbero.android.lib.controller.analytics.EventFilter;
import com.telbero.android.lib.controller.analytics.TrackingService;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;
import com.telbero.android.lib.controller.analytics.tracker.google.GoogleAnalyticsTracker;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.event.EventPipelineResponder;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The command handler which implements all the implementation references and the handler functions which will be executed, if the matching command is invoked by the webview.
 * The specification links allow to dispatch the commands method calls to this class without naming the methods in the webview.
 *
 */
public class SGCommandHandler_9_0 extends SGCommandHandler_8_0 {

    private String TAG = getClass().getSimpleName();

    /**
     * The Google Tracker Spec representation.
     *
     * @return Object
     */
    @Override
    public Object analyticsAddGoogle_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("propertyId", String.class);
            put("trackerName", String.class);
            put("+useNetPrices", Boolean.class);
            put("+sampleRate", Double.class);
            put("+anonymizeIp", Boolean.class);
            // This overrides the 6.0 spec without the "+dryRun" key. All other keys are kept.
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
     * Add a Google Analytics Tracker if a trackerName and a propertyId are provided.
     *
     * @param cmd The action to execute.
     * @param params The method parameters.
     * @param view The callback webview to respond to.
     */
    @Override
    public void analyticsAddGoogle(String cmd, Map<String, Object> params, SGWebView view) {

        String trackerName = (String) params.get("trackerName");
        String propertyId = (String) params.get("propertyId");
        Boolean useNetPrices = (Boolean) params.get("useNetPrices");
        Double sampleRate = (Double) params.get("sampleRate");
        Boolean anonymizeIp = (Boolean) params.get("anonymizeIp");
        Boolean allowIdfaCollection = (Boolean) params.get("allowIDFACollection");
        // customDimensions and customMetrics are read even though the add-tracker spec above does
        // not declare them. They may be null.
        List<Map<String, Object>> customDimensions = (List<Map<String, Object>>) params.get("customDimensions");
        List<Map<String, Object>> customMetrics = (List<Map<String, Object>>) params.get("customMetrics");
        Map<String, Boolean> configureEvents = (Map<String, Boolean>) params.get("configureEvents");

        // Both trackerName and propertyId are required. allowIdfaCollection is read but never
        // passed to the tracker.
        if (trackerName != null && propertyId != null) {
            TrackingService trackingService = AppContext.trackingService;

            Logger.info(trackingService.tag, "initialize google analytics tracker.", true);
            // Unlike the AppsFlyer path, a new tracker is constructed and registered on every
            // valid call.
            trackingService.registerTracker(trackerName, new GoogleAnalyticsTracker(trackerName, propertyId, useNetPrices, sampleRate, anonymizeIp, customDimensions, customMetrics, configureEvents));

        } else {
            Logger.warn(TAG, "The command 'analyticsAddGoogle' is not valid.", true);
        }
    }

    /**
     * The Google Set Custom Values Spec representation.
     *
     * @return Object.
     */
    public Object analyticsSetCustomValues_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            // Each list holds maps of index and value. The index is typed as Double because
            // numbers from the webview arrive as Double.
            put("+customDimensions", new ArrayList<Object>() {{
                add(new HashMap<String, Object>() {{
                    put("index", Double.class);
                    put("value", String.class);
                }});
            }});
            put("+customMetrics", new ArrayList<Object>() {{
                add(new HashMap<String, Object>() {{
                    put("index", Double.class);
                    put("value", Double.class);
                }});
            }});
            // The restrictions map has a blacklist flag and a list of trackers, and it is used by
            // EventFilter to select which trackers receive the values.
            put("+restrictions", new HashMap<String, Object>() {{
                put("blacklist", Boolean.class);
                put("trackers", List.class);
            }});
        }};
    }

    /**
     * For each tracker object that is filtered by restrictions, the custom values are passed to the tracker.
     *
     * @param cmd    The action to execute.
     * @param params The method parameters.
     * @param view   The callback webview to respond to.
     */
    public void analyticsSetCustomValues(String cmd, Map<String, Object> params, SGWebView view) {

        List<Map<String, Object>> customDimensions = (List<Map<String, Object>>) params.get("customDimensions");
        List<Map<String, Object>> customMetrics = (List<Map<String, Object>>) params.get("customMetrics");
        Map<String, Object> restrictions = (Map<String, Object>) params.get("restrictions");

        TrackingService trackingService = AppContext.trackingService;
        // The event is buffered before being sent to the current trackers, the same pattern used
        // by the other log commands.
        trackingService.bufferEvent(new CustomValuesEvent(AnalyticsEventType.SET_CUSTOM_VALUES, customDimensions, customMetrics, restrictions));

        for (Tracker tracker : EventFilter.filterTrackers(AnalyticsEventType.SET_CUSTOM_VALUES, trackingService.trackers, restrictions)) {
            // Custom values have no per-tracker switch, so every tracker that passes the filter
            // receives them.
            tracker.trackCustomValues(customDimensions, customMetrics);
        }
    }

    /**
     * The Event pipeline Spec representation.
     *
     * @return Object
     */
    public Object sendPipelineRequest_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("name", String.class);
            put("serial", String.class);
            put("input", Object.class);
        }};
    }

    /**
     * A command that allows your implementation to invoke a defined handler in the webview.
     *
     * @param cmd The action to execute.
     * @param params The method parameters.
     * @param view The callback webview to respond to.
     */
    public void sendPipelineRequest(String cmd, Map<String, Object> params, SGWebView view) {
        String name = (String) params.get("name");
        String serial = (String) params.get("serial");
        Object input = params.get("input");

        // All four values must be present. A null input is rejected, so an empty request needs a
        // non-null placeholder value.
        if (view != null && name != null && serial != null && input != null) {
            EventPipelineResponder webResponder = AppContext.getWebViewHelper();
            // The last argument is null because this request carries no error.
            webResponder.sendEventResponse(view, name, serial, input, null);
        } else {
            Logger.warn(TAG, "The command 'sendPipelineRequest' is not valid.", true);
        }
    }

    /**
     * The Event Pipeline Spec representation.
     *
     * @return Object
     */
    public Object pipelineResponse_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("serial", String.class);
            put("+output", Object.class);
            put("+error", new HashMap<String, Object>() {{
                put("code", String.class);
                put("message", String.class);
            }});
        }};
    }

    /**
     * A command that allows your implementation to resolve the request initiated by the webview.
     *
     * @param cmd The action to execute.
     * @param params The method parameters.
     * @param view The callback webview to respond to.
     */
    public void pipelineResponse(String cmd, Map<String, Object> params, SGWebView view) {
        String serial = (String) params.get("serial");
        Object output = params.get("output");
        Object error = params.get("error");

        // This command is accepted only when there is no calling webview. A call that originates
        // from a webview is refused with a warning.
        if (view == null) {
            if (serial != null) {
                EventPipelineResponder eventPipelineResponder = AppContext.getWebViewHelper();
                // The serial matches this response to the pending request. Output and error may
                // both be null.
                eventPipelineResponder.deliverEventResponse(serial, output, error);
            } else {
                Logger.warn(TAG, "The command 'pipelineResponse' is not valid.", true);
            }
        } else {
            Logger.warn(TAG, "The command 'pipelineResponse' cannot be called from webviews.", true);
        }
    }
}
