package com.telbero.android.lib.core.network.client.request.http;

import com.telbero.android.lib.core.network.bridge.server.queue.BridgeCommandQueue;

/**
 * The bridge client AppContext hands the command sender as its dispatcher queue.
 */
public final class ImpsHttpClient extends BridgeCommandQueue {
}
