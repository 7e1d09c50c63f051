package com.telbero.android.lib.controller.applink;

import android.net.Uri;

import com.facebook.l;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;

/**
 * Implementation of the {@link com.facebook.b.a_2.a_3}.
 */

public final class FacebookAppLinkListener implements com.facebook.b.a_2.a_3 {

    private String logTag = this.getClass().getSimpleName();

    /**
     * Constructing an instance registers it. The l.a(context) branch runs first, so registration
     * never happens while l.a() returns false.
     */
    public FacebookAppLinkListener() {

        if (!l.a()) {
            Logger.warn(logTag, "FacebookSdk is not initialized. Initialize now.", true);
            l.a(SGAbstractApplication.getContext());
        }

        com.facebook.b.a_2.a(SGAbstractApplication.getContext(), this);

        Logger.debug(logTag, "Registered listener.");
    }

    @Override
    public final void onDeferredAppLinkDataFetched(final com.facebook.b.a_2 appLinkData) {

        // A non-null appLinkData with a null target URI is dropped without any log; only a null
        // appLinkData is logged.
        if (appLinkData != null) {
            Uri targetUri = appLinkData.a;
            if (targetUri != null) {
                AppContext.getActivity().appController.deepLinkHandler.handleUri(targetUri);
            }
        } else {
            Logger.warn(logTag, "Received appLinkData is null. Do not send any request.");
        }
    }
}
