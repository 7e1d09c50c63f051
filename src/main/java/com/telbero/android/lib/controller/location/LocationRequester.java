package com.telbero.android.lib.controller.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Finds the device location for a {@link LocationHandler}: the last known location if it is
 * accurate enough, else the first update that is; when the handler's timeout ends first, the most
 * accurate location seen (or none).
 */
public final class LocationRequester implements LocationCallback, LocationListener {

    private final LocationClient locationClient = new LocationClient();
    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The handler of the running request; null while none runs.
     */
    private LocationHandler handler;
    private GoogleApiClient client;
    /**
     * The most accurate location seen by the running request; it is the result if the timeout ends
     * first.
     */
    private Location bestLocation;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish(bestLocation);
        }
    };

    /**
     * Starts a request for the handler; while one is running, its result also reaches the web
     * views queued since.
     *
     * @param locationHandler the pending request
     */
    public void requestLocation(LocationHandler locationHandler) {
        // While one request runs, another call starts nothing and its handler is not kept.
        if (handler == null) {
            handler = locationHandler;
            locationClient.runWhenConnected(this);
        }
    }

    @Override
    public void onApiClientConnected(GoogleApiClient apiClient) {
        client = apiClient;
        // Null when the device has no last location; isAccurate then fails and live updates are
        // asked for.
        bestLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (isAccurate(bestLocation)) {
            finish(bestLocation);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
            // The timeout counts from the connection: 60000 gives up one minute after connecting.
            mainHandler.postDelayed(timeoutTask, handler.getTimeout());
        }
    }

    @Override
    public void onApiClientFailed() {
        finish(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A lower accuracy value is a smaller radius, so a better fix.
        if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
            bestLocation = location;
        }
        if (isAccurate(location)) {
            finish(location);
        }
    }

    /**
     * Whether the location meets the handler's accuracy (any location does while none was asked
     * for).
     */
    private boolean isAccurate(Location location) {
        // With -1, any non-null location passes, even one without accuracy; else e.g. a 25 m fix
        // passes for 50 and an 80 m fix does not.
        return location != null && (handler.getAccuracy() == -1
                || (location.hasAccuracy() && location.getAccuracy() <= handler.getAccuracy()));
    }

    private void finish(Location location) {
        // The timeout and the updates are stopped first, so neither can reach finish again for
        // this request.
        mainHandler.removeCallbacks(timeoutTask);
        if (client != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
        LocationHandler done = handler;
        // The state is cleared before the result goes out, so handling the result can start a new
        // request.
        handler = null;
        bestLocation = null;
        done.onLocationResult(location);
    }
}
