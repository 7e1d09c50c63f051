// Stand-in for Google Play services internal: com.google.android.gms.common.internal.zzac
// (a = checkNotNull, as the calling code names it).
package com.google.android.gms.common.internal;

/**
 * Argument checks.
 */
public final class zzac {

    private zzac() {
    }

    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
