package com.telbero.android.lib.controller.webview.bridge.js;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.scanner.card.CardResult;
import com.telbero.android.lib.view.custom.SGWebView;

import io.card.payment.DetectionInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events, event data and pipeline responses to the page of one {@link SGWebView} as
 * window.sgxs.&lt;function&gt;(&lt;json&gt;) calls.
 */
public final class EventCallHelper {

    /**
     * Each helper talks only to the page of this one web view.
     */
    private final SGWebView webView;

    public EventCallHelper(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Sends an event with its parameters (JSON text, usually an array) to the page.
     */
    public void sendEvent(String eventName, String eventParams) {
        // eventParams is inserted unchanged and must already be JSON text; only the name is
        // quoted. For example, sendEvent("x", "[1]") runs
        // window.sgxs.event({"name":"x","params":[1]});
        callPage("event", "{\"name\":" + JSONObject.quote(eventName) + ",\"params\":" + eventParams + "}");
    }

    /**
     * Tells the splash page that the splash screen has been hidden.
     */
    public void sendSplashScreenHidden() {
        sendEvent("splashScreenHidden", "[]");
    }

    /**
     * Answers a getAppPermissions command with the permission states.
     */
    public void sendGetAppPermissionsResponse(JSONObject permissions) {
        // The permissions object becomes the single argument, e.g. [{"camera":"granted"}].
        sendEvent("getAppPermissionsResponse", "[" + permissions + "]");
    }

    /**
     * Tells a scanner page that it is connected, with the eventParams of openScanner.
     */
    public void sendConnect(JSONObject eventParams) {
        sendEvent("connect", "[" + eventParams + "]");
    }

    /**
     * Scanner show and hide progress; the two flags are the event's params.
     */
    public void onScannerShowStart(boolean first, boolean second) {
        // Booleans print as true or false, e.g. [true,false].
        sendEvent("scannerShowStart", "[" + first + "," + second + "]");
    }

    public void onScannerShowEnd(boolean first, boolean second) {
        sendEvent("scannerShowEnd", "[" + first + "," + second + "]");
    }

    public void onScannerHideStart(boolean first, boolean second) {
        sendEvent("scannerHideStart", "[" + first + "," + second + "]");
    }

    public void onScannerHideEnd(boolean first, boolean second) {
        sendEvent("scannerHideEnd", "[" + first + "," + second + "]");
    }

    /**
     * Answers a scannerCaptureImage command with the base64 image and its format ("PNG" or "JPG").
     */
    public void sendCapturedImage(String requestId, String image, String format) {
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("requestId", requestId);
        response.put("image", image);
        response.put("format", format);
        // With Gson's default settings, null map values are left out, so a null image or format
        // has no key in the JSON.
        sendEvent("scannerCaptureImageResponse", "[" + new Gson().toJson(response) + "]");
    }

    /**
     * Sends a scanned card with its base64 PNG image and the image size.
     */
    public void sendScanResult(CardResult result, String image, int width, int height) {
        Map<String, Object> card = new HashMap<String, Object>();
        card.put("cardNumber", result.card.cardNumber);
        card.put("expiryMonth", result.card.expiryMonth);
        card.put("expiryYear", result.card.expiryYear);
        card.put("image", image);
        card.put("width", width);
        card.put("height", height);
        sendEvent("scanResult", "[" + new Gson().toJson(card) + "]");
    }

    /**
     * Sends the card guide frame and which card edges are seen in it.
     */
    public void sendDetection(Rect guideFrame, DetectionInfo info) {
        Map<String, Object> detection = new HashMap<String, Object>();
        // guideFrame may be null, in which case its key is left out. info must not be null.
        if (guideFrame != null) {
            Map<String, Object> frame = new HashMap<String, Object>();
            frame.put("left", guideFrame.left);
            frame.put("top", guideFrame.top);
            frame.put("right", guideFrame.right);
            frame.put("bottom", guideFrame.bottom);
            detection.put("guideFrame", frame);
        }
        detection.put("topEdge", info.topEdge);
        detection.put("bottomEdge", info.bottomEdge);
        detection.put("leftEdge", info.leftEdge);
        detection.put("rightEdge", info.rightEdge);
        sendEvent("detection", "[" + new Gson().toJson(detection) + "]");
    }

    /**
     * Tells the scanner page that card scanning cannot run.
     */
    public void sendCancel() {
        sendEvent("cancel", "[]");
    }

    /**
     * Answers the page's pipeline request with the given serial.
     *
     * @param output the output of the pipeline, or null
     * @param error  the error {code, message}, or null
     */
    public void onEventResponse(Object output, String serial, Object error) {
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("serial", serial);
        response.put("output", output);
        response.put("error", error);
        // Sent as the bare object, not wrapped as an event, e.g.
        // window.sgxs.pipelineResponse({"serial":"3",...}). A null output or error leaves its key
        // out.
        callPage("pipelineResponse", new Gson().toJson(response));
    }

    /**
     * Answers the page's request with the given serial, e.g. a data request.
     *
     * @param status 0 loading, 1 loaded, anything else an error
     */
    public void onEventData(String serial, int status, String eventName, String eventData) {
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("serial", serial);
        response.put("status", status);
        response.put("body", eventData);
        // eventName is the page function itself, e.g. "dataResponse" calls
        // window.sgxs.dataResponse(...). The body goes as a JSON string, not parsed.
        callPage(eventName, new Gson().toJson(response));
    }

    /**
     * Evaluates window.sgxs.function(argument) in the page, on the main thread.
     */
    private void callPage(final String function, final String argument) {
        // function is inserted unescaped and must be a plain identifier; argument must be JSON
        // text.
        final String script = "window.sgxs." + function + "(" + argument + ");";
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // Checked when the call runs, because a posted call can run after the view was
                // destroyed.
                if (!webView.isDestroyedView) {
                    webView.evaluateJavascript(script, null);
                }
            }
        };
        // evaluateJavascript has to run on the main thread. Calls made there run at once, so they
        // can overtake calls still posted from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
