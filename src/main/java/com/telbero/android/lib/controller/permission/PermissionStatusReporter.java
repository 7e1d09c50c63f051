/*
 * Collects permission names with granted or denied values and sends them to a web view as one JSON
 * object. Gson turns the map into JSON text, which is parsed back into a JSONObject and passed to
 * the web view's event helper.
 */
package com.telbero.android.lib.controller.permission;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionStatusReporter {

    public String tag = getClass().getSimpleName();

    Map<String, String> permissionStates = new HashMap<>();

    public SGWebView webView;

    void setPermissionState(String permission, boolean status)
    {
        permissionStates.put(permission, status ? PermissionState.granted : PermissionState.denied);
    }

    void sendPermissionsToWebView()
    {
        // Starts as an empty object so a failed conversion still sends {} instead of aborting.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(new Gson().toJson(permissionStates));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.verbose(tag, "sendGetAppPermissionsResponseEventToWebView: " + json, true);
        // webView must be non-null here; PermissionStatusTask checks it before calling.
        webView.getEventCallHelper().sendGetAppPermissionsResponse(json);
    }
}
