package com.telbero.android.lib.controller.webview.data;

import com.telbero.android.app.AppContext;

/**
 * Hands the backend's data responses to the web views that asked.
 */
public final class ResponseHandler {

    /**
     * @param serial the request id "webViewId:serial" of the data request
     * @param status 0 loading, 1 loaded, otherwise an error
     */
    public void handleResponse(String serial, int status, String body, String contentType) {
        // The serial names the web view and its request, e.g. "12:3"; the body reaches that view
        // as a dataResponse.
        AppContext.getApp().viewManager.sendEventData(serial, status, "dataResponse", body);
    }
}
