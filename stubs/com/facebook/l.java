// Stand-in for the Facebook SDK's FacebookSdk (outside service; shrunk to com.facebook.l:
// a() = isInitialized, a(Context) = sdkInitialize).
package com.facebook;

import android.content.Context;

/**
 * SDK entry.
 */
public final class l {

    private static boolean initialized;

    public static synchronized boolean a() {
        return initialized;
    }

    public static synchronized void a(Context context) {
        initialized = true;
    }
}
