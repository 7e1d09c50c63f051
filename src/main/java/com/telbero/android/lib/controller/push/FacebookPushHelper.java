/*
 * Passes the push registration id to Facebook's app events logger, and uses a preference flag so
 * the sync happens only until one succeeds. syncPushRegistrationIdToFacebook reads the flag,
 * defaulting to true, and forwards the saved token; setFacebookRegistrationId sets the id and
 * clears the flag, but only when Facebook is enabled in the config. The remaining two methods
 * check whether a bundle is a Facebook notification and present it.
 */
package com.telbero.android.lib.controller.push;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.logger.Logger;

public final class FacebookPushHelper {

  private static String logTag = "SGPushNotificationHelperFacebook";
  private static String shouldSetPushIdKey = "should_set_push_id_to_facebook";

  public static void setFacebookRegistrationId(String registrationId) {
    if (AppConfig.facebookEnabled) {
      Logger.verbose(logTag, "setPushNotificationsRegistrationId to app events logger -> "
          + registrationId, true);
      AppEventsLogger.setPushNotificationsRegistrationId(registrationId);
      // The flag is cleared only after a successful set; with Facebook disabled it stays true, so
      // each later sync tries again.
      AppContext.preferences.putBoolean(shouldSetPushIdKey, false);
    }
  }

  public static void syncPushRegistrationIdToFacebook() {
    // Defaults to true, so a first launch with no stored flag always attempts the sync.
    final boolean shouldSetPushToFacebook = AppContext.preferences.getBoolean(shouldSetPushIdKey, true);

    if (shouldSetPushToFacebook) {
      String pushToken = PushTokenStore.getSavedPushToken();
      if (pushToken != null) {
        setFacebookRegistrationId(pushToken);
      } else {
        Logger.info(logTag, "setPushNotificationRegistrationId to appEventsLogger cannot be done. "
            + "No saved push registration id found", true);
      }
    } else {
      Logger.info(logTag, "setPushNotificationRegistrationId to appEventsLogger not necessary. "
          + "It was set already", true);
    }
  }

  public static boolean isFacebookNotification(Bundle bundle) {
    // A null bundle returns false without calling canPresentCard.
    return ((bundle != null) && NotificationsManager.canPresentCard(bundle));
  }

  public static void handleFacebookNotification(Activity activity, Bundle bundle) {
    // Passes the bundle on unchecked; isFacebookNotification is the check for whether it can be
    // presented.
    NotificationsManager.presentCard(activity, bundle);
  }
}
