// Stand-in for Facebook's in-app notifications library (NotificationsManager, outside service;
// shrunk to com.facebook.notifications.a_2: a(Bundle) = canPresentCard, a(Activity, Bundle) =
// presentCard). A Facebook push carries its card under "fb_push_card".
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;

/**
 * Presents Facebook push cards.
 */
public final class a_2 {

    public static boolean a(Bundle notificationBundle) {
        return notificationBundle.containsKey("fb_push_card");
    }

    public static void a(Activity activity, Bundle notificationBundle) {
    }
}
