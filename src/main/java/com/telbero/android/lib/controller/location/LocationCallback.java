package com.telbero.android.lib.controller.location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Work that needs the connected Play-services client of {@link LocationClient}.
 */
public interface LocationCallback {

    void onApiClientConnected(GoogleApiClient client);

    /**
     * LocationRequester answers this with no location.
     */
    void onApiClientFailed();
}
