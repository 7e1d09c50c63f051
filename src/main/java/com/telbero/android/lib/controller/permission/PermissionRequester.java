/*
 * Requests a single Android runtime permission through a process-wide singleton. If the permission
 * is already granted, requestPermission returns true at once; otherwise it stores the listener
 * under the request code, asks the system and returns false. The instance also owns the
 * PermissionStatusReporter handed out by getPermissionStatusReporter.
 */
package com.telbero.android.lib.controller.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;

import java.util.HashMap;
import java.util.Map;

public class PermissionRequester implements ActivityLifecycleListener {

    private static PermissionRequester instance;

    /**
     * Keyed by request code, so a second request with the same code replaces the earlier listener.
     */
    public Map<Integer, PermissionListener> pendingCallbacks = new HashMap<>();

    private final PermissionStatusReporter permissionStatusReporter = new PermissionStatusReporter();

    private PermissionRequester() {

    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static PermissionRequester getInstance() {
        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester();
                }
            }
        }

        return instance;
    }

    public final boolean requestPermission(String permission, int requestCode,
                                           PermissionListener listener) {
        int permissionState
                = ActivityCompat.checkSelfPermission(AppContext.getActivity(), permission);
        // When the permission is already granted, the listener is never stored and gets no
        // callback; the true return is the only answer.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            pendingCallbacks.put(requestCode, listener);
            ActivityCompat.requestPermissions(AppContext.getActivity(), new String[]{permission},
                    requestCode);
            // False means the system request is now pending, not that the permission was denied.
            return false;
        }
        return true;
    }

    /**
     * The reporter that collects the permission states for getAppPermissions.
     */
    public final PermissionStatusReporter getPermissionStatusReporter() {
        return permissionStatusReporter;
    }
}
