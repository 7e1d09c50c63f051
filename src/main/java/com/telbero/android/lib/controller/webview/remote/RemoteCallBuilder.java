/*
 * Builds the map messages for remote procedure calls and their responses, and turns such a map
 * into a JavaScript statement. Each builder copies the top-level entries of source, target and the
 * list arguments into fresh containers, so the caller's maps and lists are not part of the
 * returned message. Only the element objects inside them are shared.
 */
package com.telbero.android.lib.controller.webview.remote;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote plugin call message builder
 */
public final class RemoteCallBuilder {

    /**
     * Constructs a remote procedure call message.
     */
    protected static Map<String, Object> buildRemoteCallMessage(Map<String, Object> source, Map<String, Object> target, String methodName, List<Object> params) {
        // source, target and params must all be non-null, since iterating a null one throws
        // NullPointerException.
        Map<String, Object> eventMessage = new HashMap<String, Object>();
        Map<String, Object> sourceMap = new HashMap<String, Object>();
        Map<String, Object> targetMap = new HashMap<String, Object>();
        List<Object> paramsList = new ArrayList<Object>();

        //extract map
        for (String key : source.keySet()) {
            sourceMap.put(key, source.get(key));
        }

        //extract map
        for (String key : target.keySet()) {
            targetMap.put(key, target.get(key));
        }

        //extract objects
        for (Object object : params) {
            paramsList.add(object);
        }

        eventMessage.put("source", sourceMap);
        eventMessage.put("target", targetMap);
        eventMessage.put("functionName", methodName);
        eventMessage.put("params", paramsList);

        return eventMessage;
    }

    /**
     * Constructs a remote procedure call response message.
     */
    protected static Map<String, Object> buildRemoteResponseMessage(Map<String, Object> source, Map<String, Object> target, List<Object> result, Map<String, Object> error) {
        Map<String, Object> eventMessage = new HashMap<String, Object>();

        // Here only source and target must be non-null; result and error may be null.
        Map<String, Object> sourceMap = new HashMap<String, Object>();
        for (String key : source.keySet()) {
            sourceMap.put(key, source.get(key));
        }
        eventMessage.put("source", sourceMap);

        Map<String, Object> targetMap = new HashMap<String, Object>();
        for (String key : target.keySet()) {
            targetMap.put(key, target.get(key));
        }
        eventMessage.put("target", targetMap);

        // A null result or error leaves its key out of the message, so a response may carry
        // either, both or neither.
        if (result != null) {
            List<Object> resultList = new ArrayList<Object>();
            for (Object object : result) {
                resultList.add(object);
            }
            eventMessage.put("result", resultList);
        }

        if (error != null) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            for (String key : error.keySet()) {
                errorMap.put(key, error.get(key));
            }
            eventMessage.put("error", errorMap);
        }

        return eventMessage;
    }

    protected static String wrapJsCall(String method, Map<String, Object> params) {
        // Gson renders the map as a JSON object, so method "remotePluginProcedureCallResponse"
        // yields window.sgxs.remotePluginProcedureCallResponse({...}); as a single statement.
        Gson gson = new Gson();
        return "window.sgxs." + method + "(" + gson.toJson(params) + ");";
    }
}
