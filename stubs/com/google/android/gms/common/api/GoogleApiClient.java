// Stand-in for Google Play services: com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Client for Play services APIs; the stand-in services are local, so connecting succeeds at once.
 */
public class GoogleApiClient {

    private final Context context;
    private final Set<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, Set<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Connects and tells the connection callbacks. */
    public void connect() {
        if (!connected) {
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                // Told at once on the caller's thread, before connect returns; the library
                // connects asynchronously.
                callback.onConnected(null);
            }
        }
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Told when the client connects or is suspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Told when connecting fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Builds a client.
     */
    public static final class Builder {
        private final Context context;
        private final Set<ConnectionCallbacks> callbacks = new HashSet<>();
        /**
         * Kept but never told, since connecting here never fails.
         */
        private final Set<OnConnectionFailedListener> failedListeners = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds a listener told when the client connects or is suspended. */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (listener == null) {
                throw new NullPointerException("Listener must not be null");
            }
            callbacks.add(listener);
            return this;
        }

        /** Adds a listener told when connecting fails. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener == null) {
                throw new NullPointerException("Listener must not be null");
            }
            failedListeners.add(listener);
            return this;
        }

        /** Adds an API; the stand-in APIs need no setup. */
        public Builder addApi(Api api) {
            return this;
        }

        /** Builds the client. */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
