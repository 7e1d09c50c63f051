/*
 * Reads which permissions the app declares and whether each is granted, then reports them. Only
 * camera, fine location and call phone are recorded in the shared reporter; the result goes to the
 * reporter's web view when one is set, otherwise to the core service. Afterwards the reporter's
 * web view and states are cleared, so each run starts fresh.
 */
package com.telbero.android.lib.controller.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;

public final class PermissionStatusTask implements Runnable {

    final PermissionStatusReporter reporter;

    public PermissionStatusTask(PermissionStatusReporter reporter)
    {
        this.reporter = reporter;
    }

    @Override
    public final void run() {

        try {
            final PackageManager mgr = SGAbstractApplication.getContext().getPackageManager();
            PackageInfo packageInfo = mgr.getPackageInfo(
                    SGAbstractApplication.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);

            // Holds only the permissions declared by this app's own package, as requested with
            // GET_PERMISSIONS.
            String[] permissions = packageInfo.requestedPermissions;
            // Null when the app declares no permissions; nothing is reported then and the reporter
            // is not reset.
            if (permissions != null) {
                for(int i=0; i< permissions.length; i++) {
                    boolean status = mgr.checkPermission(permissions[i], SGAbstractApplication.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    // Any other permission is checked but not recorded, so the report holds at
                    // most these three entries.
                    switch (permissions[i]) {
                        case "android.permission.CAMERA":
                            reporter.setPermissionState(PermissionState.camera, status);
                            break;
                        case "android.permission.ACCESS_FINE_LOCATION":
                            reporter.setPermissionState(PermissionState.location, status);
                            break;
                        case "android.permission.CALL_PHONE":
                            reporter.setPermissionState(PermissionState.callPhone, status);
                            break;
                    }
                }

                // The web view is used once: it is cleared after sending, so the next run reports
                // to the server unless a new web view is set first.
                if(reporter.webView != null) {
                    reporter.sendPermissionsToWebView();
                } else {
                    Logger.verbose(reporter.tag, "sendGetAppPermissionsResponseToServer: " + reporter.permissionStates, true);
                    AppContext.getCoreService().appPermissionsResponse(reporter.permissionStates);
                }

                reporter.webView = null;
                // Clearing prevents states from this run from leaking into the next report.
                reporter.permissionStates.clear();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
