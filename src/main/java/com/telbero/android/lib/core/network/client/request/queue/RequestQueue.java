package com.telbero.android.lib.core.network.client.request.queue;

import com.telbero.android.lib.core.api.ApiRequestManager;
import com.telbero.android.lib.core.bridge.server.client.transport.RequestSender;

/**
 * A request sender that reports each outcome to the request manager.
 */
public interface RequestQueue extends RequestSender {

    /**
     * This must be set before send, because every outcome is reported to it.
     */
    void setRequestManager(ApiRequestManager requestManager);
}
