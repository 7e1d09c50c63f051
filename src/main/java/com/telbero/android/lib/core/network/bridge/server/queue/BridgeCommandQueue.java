package com.telbero.android.lib.core.network.bridge.server.queue;

import android.content.Context;

/**
 * The client side of the server bridge; its dispatcher loop opens the exchange off the main
 * thread.
 */
public class BridgeCommandQueue {

    /**
     * Runs on its own thread and opens the exchange: the listener sends appStart. No performance
     * data is gathered, so none is handed on.
     */
    public static final class DispatcherLoop implements Runnable {

        private final BridgeListener listener;

        public DispatcherLoop(BridgeCommandQueue queue, Context context, BridgeListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Null stands for the absent performance data, so the listener has to accept null
            // here.
            listener.sendAppStart(null);
        }
    }
}
