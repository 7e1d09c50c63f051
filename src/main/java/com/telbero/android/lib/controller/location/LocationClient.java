package com.telbero.android.lib.controller.location;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.telbero.android.app.SGAbstractApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationClient centralizes share and management of a single Google Play Services
 * {@link GoogleApiClient}.
 *  <p>
 *      It uses the {@link SGAbstractApplication} as context for the client.
 *  </p>
 */

public final class LocationClient implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public GoogleApiClient client;
    private List<LocationCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Builds the client at most once; after the first call client stays non-null and later calls
     * do nothing. Synchronized so two concurrent first calls cannot build two clients.
     */
    private synchronized void connect() {
        if (client == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(SGAbstractApplication.getContext());
            // register this instance for connection and connection failure callbacks
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            client = builder.addApi(LocationServices.API).build();
            client.connect();
        }
    }

    /**
     * Will execute the passed {@link LocationCallback} as soon as Google's LocationApi is
     * available. If it is already available it will be executed immediately.
     *
     * @param callback
     *         interface with your implementations
     */
    public final void runWhenConnected(final LocationCallback callback) {

        // While client.isConnected() is false, the callback is queued and client.connect() is called
        // again, so every call made before connecting triggers another client.connect().
        if (client != null) {
            if (client.isConnected()) {
                callback.onApiClientConnected(client);
            } else {
                pendingCallbacks.add(callback);
                client.connect();
            }
        } else {
            pendingCallbacks.add(callback);
            connect();
        }
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        // Each queued callback runs exactly once; clearing afterwards means later connects do not
        // replay them.
        for (LocationCallback callback : pendingCallbacks) {
            callback.onApiClientConnected(client);
        }
        pendingCallbacks.clear();
    }

    /**
     * On suspension, queued callbacks stay in the list until the next onConnected or
     * onConnectionFailed.
     */
    @Override
    public final void onConnectionSuspended(final int i) {
        // do nothing
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionResult) {
        // On failure, every queued callback is told once and then dropped; none is retried.
        for (LocationCallback callback : pendingCallbacks) {
            callback.onApiClientFailed();
        }
        pendingCallbacks.clear();
    }
}
