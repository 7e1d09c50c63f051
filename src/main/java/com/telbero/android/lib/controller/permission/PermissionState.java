package com.telbero.android.lib.controller.permission;

/**
 * Keys and values of the permission states reported to pages and the server.
 */
final class PermissionState {

    /**
     * The values a permission state can take.
     */
    static final String granted = "granted";
    static final String denied = "denied";

    /**
     * The keys the permission states are reported under.
     */
    static final String camera = "camera";
    static final String location = "location";
    static final String callPhone = "callPhone";

    private PermissionState() {
    }
}
