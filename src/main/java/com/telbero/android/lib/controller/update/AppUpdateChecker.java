package com.telbero.android.lib.controller.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether this launch is the first one after an install or update.
 */
public final class AppUpdateChecker {

    public static final String TAG = "AppUpdateChecker";

    public boolean isAppUpdated;

    /**
     * Returns the installed version code, or -1 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which includes the version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Android version codes are positive, so -1 compares lower than any real version.
            return -1;
        }
    }
}
