// Stand-in for the Facebook SDK's FacebookSdk (outside service).
package com.facebook;

import android.content.Context;

/**
 * SDK entry.
 */
public final class FacebookSdk {

    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }
}
