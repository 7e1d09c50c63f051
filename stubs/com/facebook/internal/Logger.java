// Stand-in for the Facebook SDK's internal Logger (outside service).
package com.facebook.internal;

import android.util.Log;

import com.facebook.LoggingBehavior;

/**
 * SDK log output.
 */
public final class Logger {

    public static void log(LoggingBehavior behavior, String tag, String message) {
        Log.w(tag, behavior + ": " + message);
    }
}
