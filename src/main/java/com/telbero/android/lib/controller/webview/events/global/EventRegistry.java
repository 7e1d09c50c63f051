/*
 * Keeps, per global event name, the web views that registered for it, and delivers events to each
 * through its EventCallHelper. Destroyed views stay in the lists until sendEvent meets them and
 * drops them; hasListener only skips them.
 */
package com.telbero.android.lib.controller.webview.events.global;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.bridge.js.WebViewBridge;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The global events that web views registered for (registerEvents), by event name.
 */
public final class EventRegistry implements WebViewBridge {

    private String tag = getClass().getSimpleName();

    private Map<String, List<SGWebView>> listeners = new HashMap<String, List<SGWebView>>();

    /**
     * Returns the live map, not a copy, so callers that change it change the registry itself.
     */
    public Map<String, List<SGWebView>> getListeners() {
        return listeners;
    }

    public String getTag() {
        return tag;
    }

    /**
     * @return true when a living web view registered for the event
     */
    public boolean hasListener(String eventName) {
        List<SGWebView> receivers = listeners.get(eventName);
        // An unknown event name gives false, as does a list whose views are all destroyed.
        if (receivers != null) {
            for (SGWebView webView : receivers) {
                if (!webView.isDestroyedView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the event to every living web view registered for it.
     */
    @Override
    public void sendEvent(String eventName, JSONArray params) {
        List<SGWebView> receivers = listeners.get(eventName);
        if (receivers == null) {
            Logger.debug(tag, "no web view registered for event: " + eventName);
            return;
        }
        // Iterates over a copy because destroyed views are removed from the real list inside the
        // loop; removing from the list being iterated would throw ConcurrentModificationException.
        for (SGWebView webView : new ArrayList<SGWebView>(receivers)) {
            if (webView.isDestroyedView) {
                receivers.remove(webView);
            } else {
                Logger.debug(tag, "send event " + eventName + " to web view " + webView.getUniqueId());
                // params.toString() gives the JSON array text, e.g. ["a",1], which becomes the
                // params of the page's event call.
                webView.getEventCallHelper().sendEvent(eventName, params.toString());
            }
        }
    }
}
