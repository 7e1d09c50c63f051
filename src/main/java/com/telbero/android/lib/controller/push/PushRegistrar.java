/*
 * Checks whether Google Play services are usable, and holds the GCM client and registration id
 * that RegistrationTask fills in. On failure, isPlayServicesAvailable shows the services error
 * dialog when the user can resolve the problem, otherwise it logs and posts an error; either way
 * it returns false.
 */
package com.telbero.android.lib.controller.push;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;

public class PushRegistrar {

    public static final String logTag = PushRegistrar.class.getSimpleName();

    public GoogleCloudMessaging gcm;

    /**
     * Package-private and left unset here; RegistrationTask writes it and reads it back after
     * registering.
     */
    String registrationId;

    public static boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SGAbstractApplication.getContext());

        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog is shown on the current activity with request code 9000, so it needs
                // an activity to be present.
                GooglePlayServicesUtil.getErrorDialog(resultCode, AppContext.getActivity(),
                        9000).show();
            } else {
                Logger.info(logTag, "This device is not supported.");
                String msg = logTag + ": This device is not supported for push messages.";
                AppContext.getLoggerHelper().postError(msg);
            }
            return false;
        }
        return true;
    }
}
