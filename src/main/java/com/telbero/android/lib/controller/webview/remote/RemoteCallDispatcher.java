package com.telbero.android.lib.controller.webview.remote;

import android.webkit.ValueCallback;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for sending remote procedure call event messages to single the WebViews
 */
public final class RemoteCallDispatcher {

    /**
     * Log tag
     */
    String tag = getClass().getSimpleName();

    /**
     * Sends the remote plugin call to the plugin pipeline
     */
    public static void sendRemotePluginCall(SGWebView webView, Map<String, Object> source, Map<String, Object> target, String methodName, List<Object> params) {
        // Writes the sender WebView id into the caller's source map, so the caller sees the change
        // and the map must be mutable. The response later arrives with this map as its target.
        source.put("webview", String.valueOf(webView.getUniqueId()));
        Map<String, Object> dataToSend = RemoteCallBuilder.buildRemoteCallMessage(source, target, methodName, params);
        AppContext.getWebViewHelper().sendRemotePluginCall(dataToSend);
    }

    /**
     * Delivers a remote plugin procedure call response to the target webview.
     */
    public final void evaluateRemotePluginResponse(Map<String, Object> source, Map<String, Object> target, List<Object> result, Map<String, Object> error) {
        // Removes the "webview" routing key so it is not forwarded to the page; the target map
        // must be mutable, and a missing key makes Long.valueOf throw.
        long webviewId = Long.valueOf((String) target.remove("webview"));
        Logger.debug(tag, "remotePluginProcedureCallResponse webview id: " + webviewId);
        final SGWebView webView = AppContext.getApp().viewManager.webViewRegistry.getWebView(webviewId);

        if (webView != null) {
            Logger.debug(tag, "webView found for id: " + webviewId);

            //wrap the jsCall in a remote call object
            Map<String, Object> remoteCallMessage = RemoteCallBuilder.buildRemoteResponseMessage(source, target, result, error);

            final String jsCall = RemoteCallBuilder.wrapJsCall("remotePluginProcedureCallResponse", remoteCallMessage);
            Logger.verbose(tag, "jsCall -> " + jsCall, false);

            // The callback only logs; the script's return value is not used.
            webView.evaluateJavascript(jsCall, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    Logger.verbose(tag, "jsCall -> got callback", false);
                }
            });
        } else {
            Logger.error(tag, "webView could not found for id: " + webviewId);
        }
    }

    /**
     * Delivers a remote widget procedure call to the target webview, or answers
     * with a WebViewNotFound error if the webview does not exist.
     */
    public final void evaluateRemoteWidgetCall(Map<String, Object> source, Map<String, Object> target, String procedureCall, List<Object> params) {
        // As in evaluateRemotePluginResponse, the routing id is removed from target before the
        // message is built.
        long webviewId = Long.valueOf((String) target.remove("webview"));
        Logger.debug(tag, "remotePluginProcedureCallResponse webview id: " + webviewId);
        final SGWebView webView = AppContext.getApp().viewManager.webViewRegistry.getWebView(webviewId);

        if (webView != null) {
            //wrap the jsCall in a remote call object
            Map<String, Object> remoteCallMessage = RemoteCallBuilder.buildRemoteCallMessage(source, target, procedureCall, params);

            final String jsCall = RemoteCallBuilder.wrapJsCall("remoteWidgetProcedureCall", remoteCallMessage);
            Logger.verbose(tag, "jsCall -> " + jsCall, false);

            webView.evaluateJavascript(jsCall, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    Logger.verbose(tag, "jsCall -> got callback", false);
                }
            });
        } else {
            Logger.error(tag, "webView could not found for id: " + webviewId);
            // Source and target are swapped so the error goes back to the caller. result is null,
            // so only the error key is sent.
            sendRemotePluginResponse(target, source, null, new HashMap<String, Object>() {{
                put("type", "WebViewNotFound");
                put("message", "WebView not found");
            }});
        }
    }


    /**
     * Sends a remote plugin response to the plugin pipeline
     */
    public static void sendRemotePluginResponse(Map<String, Object> source, Map<String, Object> target, List<Object> result, Map<String, Object> error) {
        // Both messages go to the shared event pipeline, not straight to a WebView.
        Map<String, Object> dataToSend = RemoteCallBuilder.buildRemoteResponseMessage(source, target, result, error);
        AppContext.getWebViewHelper().sendRemotePluginResponse(dataToSend);
    }

}
