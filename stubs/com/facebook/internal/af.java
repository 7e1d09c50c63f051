// Stand-in for the Facebook SDK's internal Utility (outside service; shrunk to
// com.facebook.internal.af, a(String) = isNullOrEmpty).
package com.facebook.internal;

/**
 * SDK helpers.
 */
public final class af {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
