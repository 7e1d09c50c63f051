package com.telbero.android.lib.controller.webview.event;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

/**
 * The EventPipelineResponder handles SGEventPipeline calls and responses for {@link SGWebView}s.
 */
public final class EventPipelineResponder {

    private String tag = getClass().getSimpleName();

    /**
     * Sends the event response through the android event pipeline.
     *
     * @param webView                  the {@link SGWebView} to process the response for
     * @param eventName                the name of the java event for which the response will be set
     * @param eventSGResponderOrSerial the responder id that will be part of the sent data object
     * @param eventData                the resulting data object that will be sent
     * @param type                     optional parameter for when the message is for an context event
     */
    public static void sendEventResponse(SGWebView webView, String eventName,
                                         String eventSGResponderOrSerial,
                                         Object eventData, String type) {
        // Prefixes the serial with the WebView id, e.g. id 42 and serial "7" give "42:7", which
        // deliverEventResponse splits again to find the WebView.
        String eventSGIdentifier = webView.getUniqueIdAsString() + ":" + eventSGResponderOrSerial;
        Map<String, Object> dataToSend = EventMessageBuilder.buildEventMessage(eventName, eventSGIdentifier,
                eventData, type);
        AppContext.getWebViewHelper().sendEventResponse(dataToSend);
    }

    /**
     * Processes an event after it has been sent through the pipeline.
     *
     * @param eventSGIdentifier "webViewUniqueId:serial" identifying the WebView that triggered the event
     */
    public final void deliverEventResponse(String eventSGIdentifier, Object data, Object status) {
        // A serial that itself contains ':' yields more than two parts, and the response is
        // dropped without a log entry.
        String identifier[] = eventSGIdentifier.split(":");

        // Malformed identifiers are ignored; a non-numeric id part throws NumberFormatException
        // from Long.parseLong.
        if (identifier.length == 2) {
            String webViewUniqueIdentifier = identifier[0];
            String serial = identifier[1];

            final SGWebView webView = AppContext.getApp().viewManager.webViewRegistry.getWebView(Long.parseLong(webViewUniqueIdentifier));
            // The WebView may have been destroyed and unregistered since the event was sent, so a
            // missing view is only logged.
            if (webView != null) {
                webView.getEventCallHelper().onEventResponse(data, serial, status);
            } else {
                Logger.error(tag, "can not prepareSGEventPipelineResponse => found no SGWebView with webViewUniqueIdentifier: " + webViewUniqueIdentifier);
            }
        }
    }

    /**
     * Sends a web view's pipeline request to the backend as pipelineRequest.
     */
    public final void sendEventResponse(Map<String, Object> request) {
        AppContext.getCoreService().pipelineRequest(request);
    }

    /**
     * Sends a web view's call of a plug-in to the backend as remotePluginProcedureCall.
     */
    public final void sendRemotePluginCall(Map<String, Object> call) {
        AppContext.getCoreService().remotePluginProcedureCall(call);
    }

    /**
     * Sends a web view's answer to a remote widget call to the backend as
     * remoteWidgetProcedureCallResponse.
     */
    public final void sendRemotePluginResponse(Map<String, Object> response) {
        AppContext.getCoreService().remoteWidgetProcedureCallResponse(response);
    }
}
