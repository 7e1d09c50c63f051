// Stand-in for the Facebook SDK's AppLinkData (outside service). There is no Facebook server
// here: the fetch answers with the deferred link a run has put in DEFERRED (null when there is
// none).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * App link data.
 */
public class AppLinkData {

    /** The deferred app link Facebook holds for this install. */
    public static AppLinkData DEFERRED;

    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Target uri. */
    public Uri getTargetUri() {
        return targetUri;
    }

    /**
     * Calls back at once; the SDK answers asynchronously.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(DEFERRED);
    }

    /** Completion handler of the deferred app link fetch. */
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
