/*
 * Opens a push notification in one of three ways. If the web layer listens for
 * openPushNotification and a link is present, the tag, link and id are sent to it as an event.
 * Otherwise a notification id starts a core service request behind a loading overlay, one push at
 * a time via canHandle. With neither link nor id, only an error is logged.
 */
package com.telbero.android.lib.controller.push;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationOpener implements ActivityLifecycleListener {

  public String notificationId;

  protected String logTag = getClass().getSimpleName();

  public SGInterjectionOverlay interjectionOverlay = null;

  public boolean canHandle = true;

  public final void handlePushNotification(String link, String notificationTag,
      String notificationId) {
    if (link == null && notificationId == null) {
      final String msg = "link and notificationId are null. Return";
      Logger.error(logTag, msg, false);
    } else if (link != null && AppContext.getActivity().appController.events()
        .hasListener("openPushNotification")) {
      // The id falls back to the link; for example, link "a" with a null id sends "a" as both link
      // and notificationId.
      notificationId = notificationId != null ? notificationId : link;

      JSONArray params = new JSONArray();
      JSONObject jsonParams = new JSONObject();
      try {
        jsonParams.put(PushConstants.textKey, notificationTag);

        if (link != null) {
          jsonParams.put(PushConstants.linkKey, link);
        }

        if (notificationId != null) {
          jsonParams.put(PushConstants.notificationIdKey, notificationId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // The event's params are a JSON array holding this single object.
      params.put(jsonParams);
      AppContext.getActivity().appController.events()
          .sendEvent("openPushNotification", params);
    } else if (notificationId != null) {
      // Reached when there is no link or no listener for the event. Once canHandle is false, later
      // pushes are only logged until other code sets it back to true.
      if (canHandle) {
        canHandle = false;

        // The overlay is kept in a field so it stays reachable after this method returns.
        interjectionOverlay = AppContext.getActivity().getInterjectionOverlay();
        interjectionOverlay.setInterjectionText(
            AppContext.appConfig.getString(SGLibResources.string.pushIsLoading));
        interjectionOverlay.show();

        // The parameter hides the field of the same name, so this is needed to store the id being
        // handled.
        this.notificationId = notificationId;

        AppContext.getCoreService().openPushNotification(notificationId, link);
      } else {
        Logger.warn(logTag, "Another push message is in progress. Cannot handle this one : "
            + notificationId);
      }
    }
  }
}
