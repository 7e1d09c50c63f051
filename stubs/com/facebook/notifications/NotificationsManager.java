// Stand-in for Facebook's in-app notifications library (NotificationsManager, outside service).
// A Facebook push carries its card under "fb_push_card".
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;

/**
 * Presents Facebook push cards.
 */
public final class NotificationsManager {

    public static boolean canPresentCard(Bundle notificationBundle) {
        return notificationBundle.containsKey("fb_push_card");
    }

    /**
     * Empty; the library displays the card.
     */
    public static void presentCard(Activity activity, Bundle notificationBundle) {
    }
}
