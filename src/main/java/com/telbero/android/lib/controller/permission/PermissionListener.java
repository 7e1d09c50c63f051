package com.telbero.android.lib.controller.permission;

/**
 * Receives the answer to a runtime permission request.
 */
public interface PermissionListener {

    /**
     * False when the user refused the requested permission.
     */
    void onPermissionResult(boolean granted);
}
