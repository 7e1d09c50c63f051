package com.telbero.android.lib.controller.cmdhandler;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.permission.PermissionStatusReporter;
import com.telbero.android.lib.controller.permission.PermissionStatusTask;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The command handler which implements all the implementation references and the handler functions which will be executed, if the matching command is invoked by the webview.
 * The specification links allow to dispatch the commands method calls to this class without naming the methods in the webview.
 *
 */
public class SGCommandHandler_7_0 extends SGCommandHandler_6_0 {

    /**
     * This field is per instance and hides the static TAG of the parent class, so each subclass
     * logs under its own class name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * The app permissions spec representation.
     *
     * @return Object
     */
    @SuppressWarnings (
            "serial")
    public Object getAppPermissions_spec(final String cmd) {

        return new HashMap<String, Object>() {
            {
                // no params here
            }
        };
    }

    /**
     * Initiates a thread in which the permission status reporter will execute all permission requests and make data accessible via callback.
     *
     * @param cmd    The action to execute.
     * @param params The method parameters.
     * @param view   The callback webview to respond to.
     */
    public void getAppPermissions(String cmd, Map<String, Object> params, SGWebView view) {
        PermissionStatusReporter reporter = AppContext.getActivity().permissions.getPermissionStatusReporter();
        Logger.info(reporter.tag, "Get app permissions.", true);

        // The reporter keeps a reference to the webview, so the background thread has a target for
        // its callback.
        reporter.webView = view;
        /*
         * Let the app reporter thread take care of glue code
         */
        Thread thread = new Thread(new PermissionStatusTask(reporter));
        // The reporter runs on a new thread, so this command returns before any permission status
        // is reported.
        thread.start();
    }

    /**
     * The app settings spec representation.
     *
     * @return Object
     */
    @SuppressWarnings (
            "serial")
    public Object openAppSettings_spec(final String cmd) {

        return new HashMap<String, Object>() {
            {
                // no params here
            }
        };
    }

    /**
     * Opens the system settings page of this app.
     *
     * @param cmd    The action to execute.
     * @param params The method parameters.
     * @param view   The callback webview to respond to.
     */
    public void openAppSettings(String cmd, Map<String, Object> params, SGWebView view) {
        // The result of this call is discarded.
        AppContext.getActivity().permissions.getPermissionStatusReporter();

        // The "package:" URI makes the settings screen open the details page of this specific app.
        Intent openSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + SGAbstractApplication.getContext().getPackageName()));
        openSettings.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the activity is started from a non-activity context.
        openSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getActivity().startActivity(openSettings);
    }
}
