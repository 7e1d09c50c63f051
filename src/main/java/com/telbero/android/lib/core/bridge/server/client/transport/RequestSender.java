package com.telbero.android.lib.core.bridge.server.client.transport;

import java.util.HashMap;

/**
 * Sends a command batch; the outcome goes to the request manager's ResponseListener under the
 * request id.
 */
public interface RequestSender {

    void send(String requestId, String body, boolean trackable, HashMap headers);
}
