/*
 * Fetches Facebook's deferred app link data when an instance is constructed and, if it carries a
 * target URI, hands that URI to the current activity's deep link handler. The constructor starts
 * the fetch with this instance as the completion handler, and onDeferredAppLinkDataFetched
 * receives the outcome.
 */
package com.telbero.android.lib.controller.applink;

import android.net.Uri;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;

/**
 * Implementation of the {@link AppLinkData.CompletionHandler}.
 */

public final class FacebookAppLinkListener implements AppLinkData.CompletionHandler {

    private String logTag = this.getClass().getSimpleName();

    /**
     * Constructing an instance registers it. The FacebookSdk.sdkInitialize(context) branch runs
     * first, so registration never happens while FacebookSdk.isInitialized() returns false.
     */
    public FacebookAppLinkListener() {

        if (!FacebookSdk.isInitialized()) {
            Logger.warn(logTag, "FacebookSdk is not initialized. Initialize now.", true);
            FacebookSdk.sdkInitialize(SGAbstractApplication.getContext());
        }

        // The fetch is asynchronous, so the result arrives later through
        // onDeferredAppLinkDataFetched.
        AppLinkData.fetchDeferredAppLinkData(SGAbstractApplication.getContext(), this);

        Logger.debug(logTag, "Registered listener.");
    }

    @Override
    public final void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {

        if (appLinkData != null) {
            Uri targetUri = appLinkData.getTargetUri();
            // Link data without a target URI is dropped without a log entry, unlike the null case
            // below.
            if (targetUri != null) {
                AppContext.getActivity().appController.deepLinkHandler.handleUri(targetUri);
            }
        } else {
            Logger.warn(logTag, "Received appLinkData is null. Do not send any request.");
        }
    }
}
