/*
 * Routes an opened push notification by kind. Standard pushes go to NotificationOpener with their
 * link, text and id. Facebook pushes log an open event when the payload names a campaign and are
 * then presented as a card. Intercom pushes go to the Intercom controller only when it is enabled.
 */
package com.telbero.android.lib.controller.push;

import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.intercom.IntercomController;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.login.provider.FacebookData;
import com.telbero.android.lib.controller.login.provider.ProviderData;
import com.telbero.android.lib.controller.login.provider.StandardData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationHandler {

  public ProviderData notificationBackend;
  public AppController appController;
  public static String lastNotificationId;
  public String logTag = getClass().getSimpleName();
  private NotificationOpener openHandler;
  private IntercomController intercomState;

  public PushNotificationHandler(AppController appController, NotificationOpener openHandler,
      IntercomController intercomState) {
    this.appController = appController;
    this.openHandler = openHandler;
    this.intercomState = intercomState;
  }

  /**
   * pushData must be non-null; its text becomes the notification tag sent with the link and id.
   */
  public void openPushNotification(StandardData pushData) {
    Logger.debug(logTag,
        "open push notification with notificationId: " + pushData.notificationId + " link: " + pushData
            .link);

    openHandler
        .handlePushNotification(pushData.link, pushData.text, pushData.notificationId);
  }

  public void openFacebookPushNotification(FacebookData pushData) {
    Logger.debug(logTag, "open intercom push notification", true);

    AppEventsLogger logger = AppEventsLogger.newLogger(SGAbstractApplication.getContext());
    String payload = pushData.bundle.getString("fb_push_payload");
    // With a missing or empty payload, no open event is logged, but the card is still presented
    // below.
    if (!Utility.isNullOrEmpty(payload)) {
      String campaign = null;
      try {
        // For a payload of {"campaign":"c1"}, this yields "c1" and the event is logged with
        // fb_push_campaign set to "c1". A payload without that key makes getString throw, so
        // campaign stays null.
        campaign = new JSONObject(payload).getString("campaign");
      } catch (JSONException e) {
        // an unparsable payload leaves campaign null and is reported below
      }
      // A null campaign is reported to Facebook's developer error log instead of logging the
      // event.
      if (campaign == null) {
        com.facebook.internal.Logger.log(LoggingBehavior.DEVELOPER_ERRORS, AppEventsLogger.TAG,
            "Malformed payload specified for logging a push notification open.");
      } else {
        Bundle parameters = new Bundle();
        parameters.putString("fb_push_campaign", campaign);
        logger.logEvent("fb_mobile_push_opened", parameters);
      }
    }

    // Runs whether or not the open event was logged.
    FacebookPushHelper.handleFacebookNotification(AppContext.getActivity(), pushData.bundle);
  }

  public void openIntercomPushNotification() {
    Logger.debug(logTag, "open intercom push notification", true);

    IntercomController controller = this.intercomState;
    // When Intercom is disabled, the push is dropped without logging.
    if (controller.intercomEnabled) {
      controller.intercom.handlePushMessage();
    }
  }
}
