/*
 * Adds four commands that pass remote calls through RemoteCallDispatcher: calls and responses
 * between webview pages and server plugins, and between the server and webview widgets. Each
 * command NAME has a NAME_spec, and SGCommandHandler checks the parameters against it before NAME
 * runs, so the casts in the command methods rely on that check. Calls require source, target,
 * functionName and a params list. Responses require source and target and make result and error
 * optional, so either may arrive null.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.remote.RemoteCallDispatcher;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote procedure calls between webviews and the server: a webview calls a server plugin and
 * gets its response; the server calls a webview widget and gets its response.
 */
public class SGCommandHandler_10_0 extends SGCommandHandler_9_0 {

    private String TAG = getClass().getSimpleName();

    /**
     * One dispatcher per handler instance; it handles the server's responses and widget calls,
     * while outgoing plugin calls and widget responses use its static methods.
     */
    private final RemoteCallDispatcher remoteCallDispatcher = new RemoteCallDispatcher();

    public Object remotePluginProcedureCall_spec(final String cmd) {
        // Each call builds a fresh map; plain keys are required, and the List type only checks
        // that params is a list, not what its elements are.
        return new HashMap<String, Object>() {{
            put("source", Map.class);
            put("target", Map.class);
            put("functionName", String.class);
            put("params", List.class);
        }};
    }

    /**
     * A webview calls a plugin on the server.
     */
    @SuppressWarnings("unchecked")
    public void remotePluginProcedureCall(String cmd, Map<String, Object> params, SGWebView view) {
        // Only a command that comes from a webview can start a plugin call, because the call is
        // sent with that webview; without one, the command only logs a warning.
        if (view != null) {
            RemoteCallDispatcher.sendRemotePluginCall(view, (Map<String, Object>) params.get("source"),
                    (Map<String, Object>) params.get("target"), (String) params.get("functionName"),
                    (List<Object>) params.get("params"));
        } else {
            Logger.warn(TAG, "The command 'remotePluginProcedureCall' can only be called from webviews.", true);
        }
    }

    public Object remotePluginProcedureCallResponse_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("source", Map.class);
            put("target", Map.class);
            // The "+" marks result and error as optional: a missing key skips the check, and the
            // method then passes null for it.
            put("+result", List.class);
            put("+error", Map.class);
        }};
    }

    /**
     * The server answers a webview's plugin call.
     */
    @SuppressWarnings("unchecked")
    public void remotePluginProcedureCallResponse(String cmd, Map<String, Object> params, SGWebView view) {
        // Passes the server's answer to the dispatcher instance.
        remoteCallDispatcher.evaluateRemotePluginResponse((Map<String, Object>) params.get("source"),
                (Map<String, Object>) params.get("target"), (List<Object>) params.get("result"),
                (Map<String, Object>) params.get("error"));
    }

    public Object remoteWidgetProcedureCall_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("source", Map.class);
            put("target", Map.class);
            put("functionName", String.class);
            put("params", List.class);
        }};
    }

    /**
     * The server calls a function of a webview.
     */
    @SuppressWarnings("unchecked")
    public void remoteWidgetProcedureCall(String cmd, Map<String, Object> params, SGWebView view) {
        remoteCallDispatcher.evaluateRemoteWidgetCall((Map<String, Object>) params.get("source"),
                (Map<String, Object>) params.get("target"), (String) params.get("functionName"),
                (List<Object>) params.get("params"));
    }

    public Object remoteWidgetProcedureCallResponse_spec(final String cmd) {
        return new HashMap<String, Object>() {{
            put("source", Map.class);
            put("target", Map.class);
            put("+result", List.class);
            put("+error", Map.class);
        }};
    }

    /**
     * A webview answers the server's call.
     */
    @SuppressWarnings("unchecked")
    public void remoteWidgetProcedureCallResponse(String cmd, Map<String, Object> params, SGWebView view) {
        // Sends the webview widget's answer back through the dispatcher's static
        // sendRemotePluginResponse, with result or error possibly null.
        RemoteCallDispatcher.sendRemotePluginResponse((Map<String, Object>) params.get("source"),
                (Map<String, Object>) params.get("target"), (List<Object>) params.get("result"),
                (Map<String, Object>) params.get("error"));
    }
}
