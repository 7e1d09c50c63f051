/*
 * Callback pair through which the request sender reports each request's outcome by its id.
 */
package com.telbero.android.lib.core.api;

import com.telbero.android.lib.core.bridge.message.RawResponse;

public interface ResponseListener {
    void onSuccess(String requestId, RawResponse rawResponse);

    void onError(String requestId, String errorMessage, int errorCode);
}
