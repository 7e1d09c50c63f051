// Stand-in for the Facebook SDK's internal Utility (outside service).
package com.facebook.internal;

/**
 * SDK helpers.
 */
public final class Utility {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
