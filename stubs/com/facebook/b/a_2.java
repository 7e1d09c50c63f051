// Stand-in for the Facebook SDK's AppLinkData (outside service; shrunk to com.facebook.b.a_2:
// a = target uri, a(Context, a_3) = fetchDeferredAppLinkData, a_3 = CompletionHandler). There is
// no Facebook server here: the fetch answers with the deferred link a run has put in DEFERRED
// (null when there is none).
package com.facebook.b;

import android.content.Context;
import android.net.Uri;

/**
 * App link data.
 */
public class a_2 {

    /** The deferred app link Facebook holds for this install. */
    public static a_2 DEFERRED;

    /** Target uri. */
    public final Uri a;

    public a_2(Uri targetUri) {
        this.a = targetUri;
    }

    public static void a(Context context, a_3 completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(DEFERRED);
    }

    /** Completion handler of the deferred app link fetch. */
    public interface a_3 {
        void onDeferredAppLinkDataFetched(a_2 appLinkData);
    }
}
