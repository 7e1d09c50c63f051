package com.telbero.android.lib.controller.command;

import java.util.Map;

/**
 * The commands the app sends to the server, each in a batch of its own.
 */
public interface CommandSink {

    /**
     * Starts the dispatcher, which sends appStart.
     */
    void start();

    void getPage(String url, boolean reload);

    /**
     * payloadJSON is JSON text, not a parsed map, unlike the remote-call payloads.
     */
    void dataRequest(String endPoint, String requestType, String requestId, String payloadJSON);

    void setPushToken(String pushToken);

    void openPushNotification(String notificationId, String link);

    void setLocation(boolean enabled, double lat, double lon, float arc);

    void openDeepLink(String link, int linkSerial, String referrer, boolean silent);

    void remotePluginProcedureCall(Map<String, Object> payload);

    void remoteWidgetProcedureCallResponse(Map<String, Object> payload);

    /**
     * The map is passed on as the request body.
     */
    void pipelineRequest(Map<String, Object> pipelineRequest);

    void appPermissionsResponse(Map<String, String> appPermissionsResponse);
}
