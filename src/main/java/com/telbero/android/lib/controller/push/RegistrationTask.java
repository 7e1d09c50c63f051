/*
 * Registers the device for push messages on a background thread, then shares the id from the UI
 * thread. The id is stored on the PushRegistrar rather than passed along, and onPostExecute reads
 * it from there. A non-blank id is sent to the core service, cached, given to Facebook and
 * registered with Intercom.
 */
package com.telbero.android.lib.controller.push;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.cache.CacheEntry;

import java.io.IOException;

public final class RegistrationTask extends AsyncTask {

    final PushRegistrar registrar;

    public RegistrationTask(PushRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The returned id goes unused; onPostExecute reads registrar.registrationId instead.
        return fetchRegistrationId();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null or blank id skips every step. After an IOException the field keeps its earlier
        // value, so a previous id would be sent again.
        if (registrar.registrationId != null && registrar.registrationId.trim().length() > 0) {
            Logger.verbose(PushRegistrar.logTag, "Sending register id to server : " + registrar.registrationId);
            AppContext.getCoreService().setPushToken(registrar.registrationId);

            CacheEntry entry = new CacheEntry(registrar.registrationId, "pushTokenContext", "pushMessageDeviceToken");
            AppContext.getStorageController().putEntry(entry);
            // Also clears Facebook's pending sync flag when Facebook is enabled, so later syncs
            // skip the call.
            FacebookPushHelper.setFacebookRegistrationId(registrar.registrationId);
            AppContext.getActivity().appController.getIntercomController().registerPushToken(registrar.registrationId);
        }
    }

    private String fetchRegistrationId() {
        try {
            // The GCM client is created once and reused through the registrar on later runs.
            if (registrar.gcm == null) {
                  registrar.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getContext());
            }
            registrar.registrationId = registrar.gcm.register("YOUR_GCM_SENDER_ID");
          Logger.info(PushRegistrar.logTag, "Device registered successfully with registration id : "
                 + registrar.registrationId);
        } catch (IOException exception) {
            String msg = PushRegistrar.logTag + ": Device registration for push failed with: "
                    + exception.getMessage();
            AppContext.getLoggerHelper().postError(msg);
        }

        return registrar.registrationId;
    }
}
