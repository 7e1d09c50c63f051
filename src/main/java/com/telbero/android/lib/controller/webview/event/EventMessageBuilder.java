package com.telbero.android.lib.controller.webview.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Constructs the message that will be sent as javascript event to one particular SGWebView.
 */
public final class EventMessageBuilder {

    /**
     * Constructs the message that will be sent to one specific SGWebView over the eventPipeline.
     *
     * @param eventName                the name of the event
     * @param eventSGResponderOrSerial the responder-id that will be called with the event response / the event serial number
     * @param eventData                the event data that is forwarded to the webview / the data pulled from the webviews event response
     * @param type                     optional parameter for when the message is for an context event
     * @return the constructed message that will be sent back to the webview
     */
    public static Map<String, Object> buildEventMessage(String eventName, String eventSGResponderOrSerial, Object eventData, String type) {
        // The serial value is stored unchanged; callers such as EventPipelineResponder pass
        // "webViewId:serial" here.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("name", eventName);
        data.put("serial", eventSGResponderOrSerial);

        if (type != null) {
            data.put("type", type);
        }

        // Maps and lists are copied one level deep into new containers, so adding or removing
        // top-level entries in the source later does not change the message; nested values are
        // still shared. Any other value, including null, goes in as is.
        if (eventData instanceof Map) { // process object
            Map map = new HashMap<Object, Object>();
            // Raw types are used because the key and value types of the incoming map are unknown.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) eventData).entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
            data.put("input", map);
        } else if (eventData instanceof List) { // process array
            List<Object> list = new ArrayList<Object>();
            for (Object member : (List<Object>) eventData) {
                list.add(member);
            }
            data.put("input", list);
        } else { // primitive data type
            data.put("input", eventData);
        }
        return data;
    }
}
