package com.telbero.android.lib.core.network.bridge.server.queue;

/**
 * Told by the dispatcher loop when the app may start talking to the server.
 */
public interface BridgeListener {

    /**
     * performanceData may be null when none was gathered.
     */
    void sendAppStart(String performanceData);
}
