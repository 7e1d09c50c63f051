// Stand-in for the Facebook SDK's internal Logger (outside service; shrunk to
// com.facebook.internal.w, a(behavior, tag, message) = log).
package com.facebook.internal;

import android.util.Log;

import com.facebook.t;

/**
 * SDK log output.
 */
public final class w {

    public static void a(t behavior, String tag, String message) {
        Log.w(tag, behavior + ": " + message);
    }
}
