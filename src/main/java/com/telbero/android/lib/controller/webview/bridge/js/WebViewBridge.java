package com.telbero.android.lib.controller.webview.bridge.js;

import org.json.JSONArray;

/**
 * Sends app events to the pages that registered for them.
 */
public interface WebViewBridge {

    /**
     * params reach each page as their JSON text, e.g. [1,"a"].
     */
    void sendEvent(String eventName, JSONArray params);
}
