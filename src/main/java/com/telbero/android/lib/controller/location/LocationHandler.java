package com.telbero.android.lib.controller.location;

import android.location.Location;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending location request of the getLocation command: the accuracy and timeout asked for and
 * the web views waiting for the location. Once the location permission is granted it has the
 * location requested; the result goes to every waiting web view and to the server.
 */
public final class LocationHandler implements PermissionListener {

    /**
     * Timeout used while none was asked for: the longest one the command allows.
     */
    private static final int DEFAULT_TIMEOUT = 60000;

    /**
     * The class is final, so the tag is always "LocationHandler".
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Minimum accuracy in meters; -1 when none was asked for.
     */
    private int accuracy = -1;

    /**
     * Timeout in milliseconds.
     */
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * The web views waiting for the running or next request; emptied each time a result is sent.
     */
    private final List<SGWebView> webViews = new ArrayList<>();

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the list itself, so callers queue a waiting web view by adding it here.
     */
    public List<SGWebView> getWebViews() {
        return webViews;
    }

    public String getLogTag() {
        return logTag;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            // The requester starts a request only while none runs; otherwise this call starts
            // nothing.
            AppContext.getActivity().getController().getLocationRequester().requestLocation(this);
        } else {
            // A denial answers the waiting pages at once, with location not enabled.
            onLocationResult(null);
        }
    }

    /**
     * Sends the location (null when none was found in time) to the waiting web views as the
     * event "getLocationResponse" and to the server as setLocation; the next request starts from
     * no web views and the default accuracy and timeout.
     *
     * @param location the location found, or null
     */
    public void onLocationResult(Location location) {
        // State is copied and reset before anything is sent, so web views added from here on wait
        // for the next request and are not cleared with this one.
        List<SGWebView> waiting = new ArrayList<>(webViews);
        webViews.clear();
        accuracy = -1;
        timeout = DEFAULT_TIMEOUT;

        JSONObject json = new JSONObject();
        try {
            // "enabled" is false both on a denial and when no location came in time; the
            // coordinates are only added when it is true.
            json.put("enabled", location != null);
            if (location != null) {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
                json.put("accuracy", location.getAccuracy());
            }
        } catch (JSONException e) {
            // A failed put leaves the JSON partly filled; it is still sent as it is.
            Logger.warn(logTag, "Could not build the location: " + e.getMessage());
        }
        Logger.debug(logTag, "Location: " + json);

        for (SGWebView webView : waiting) {
            // The event argument is a one-element JSON array, e.g. [{"enabled":false}] after a
            // denial.
            webView.getEventCallHelper().sendEvent("getLocationResponse", "[" + json + "]");
        }

        if (location != null) {
            AppContext.getCoreService().setLocation(true, location.getLatitude(), location.getLongitude(),
                    location.getAccuracy());
        } else {
            // Without a location the server gets enabled false; the zero coordinates carry no
            // position.
            AppContext.getCoreService().setLocation(false, 0, 0, 0);
        }
    }
}
