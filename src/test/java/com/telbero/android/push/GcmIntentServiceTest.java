/*
 * Sends GCM-shaped intents through the app's manifest receiver and checks the notifications that
 * result. receive() broadcasts each message, checks the wake lock is held until GcmIntentService
 * has handled the started intent, and then returns every notification posted. The tap tests replay
 * a notification's saved content intent into the running startup page. tearDown clears static
 * state, since the other tests run in the same JVM.
 */
package com.telbero.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.run.AppRun;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * GCM messages through the manifest's receiver and GcmIntentService, and the tap on a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    /**
     * Only the tap test creates a run, so tearDown checks for null.
     */
    private AppRun run;

    @After
    public void tearDown() {
        PushNotificationHandler.lastNotificationId = null;
        // handledPushes is static, so it is emptied between tests.
        IntercomPushClient.handledPushes.clear();
        if (run != null) {
            run.stop();
        }
    }

    @Test
    public void standardPushIsShownAndItsTapOpensItOnceAtTheBackend() throws Exception {
        run = new AppRun();
        run.launch();
        List<Notification> shown = receive(gcm("telbero://product/42", "Sale", "50% off"));
        assertEquals(1, shown.size());
        assertEquals("Sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50% off", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The intent inside the notification's PendingIntent, replayed as the user's tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        run.newIntent(tap);
        View overlay = run.page.getInterjectionOverlay();
        // The overlay shows while the app is handling the tap and is gone once the exchange has
        // settled.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        run.settle();
        // The notificationId sent to the backend is the message's deep link.
        assertEquals("telbero://product/42", run.received("openPushNotification").get(0).getString("notificationId"));
        assertTrue(run.received("getPage").toString().contains("push.html"));
        assertEquals(View.GONE, overlay.getVisibility());

        run.newIntent(tap);
        run.settle();
        // A second tap with the same intent sends nothing new, so the count stays 1.
        assertEquals(1, run.received("openPushNotification").size());
    }

    @Test
    public void withoutTitleOrIdNothingIsShownAndIntercomPushesGoToIntercom() {
        Intent intercom = new Intent().putExtra("receiver", "intercom_sdk").putExtra("message", "Hi");
        // One message lacks a title, one lacks the deep link, and one is for the Intercom SDK;
        // none of them posts a notification.
        assertEquals(0, receive(gcm("telbero://p/1", null, "t"), gcm(null, "Title", "t"), intercom).size());
        assertEquals("Hi", IntercomPushClient.handledPushes.get(0).getString("message"));
    }

    @Test
    public void facebookPushIsShownWithItsBodyUnderTheGoogleMessageId() {
        // A message with fb_push_card shows its body as the text; the test also checks that
        // google.message_id becomes the tap's notificationTag.
        Intent facebook = new Intent().putExtra("fb_push_card", "{}").putExtra("title", "FB")
                .putExtra("body", "card").putExtra("google.message_id", "0:fb");
        Notification shown = receive(facebook).get(0);
        assertEquals("card", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("0:fb", tap.getStringExtra("notificationTag"));
        assertEquals("{}", tap.getStringExtra("fb_push_card"));
    }

    private static Intent gcm(String deepLink, String title, String text) {
        // Null arguments put null extras, which the service reads back as absent values.
        return new Intent().putExtra("telbero", deepLink).putExtra("title", title).putExtra("text", text);
    }

    /** Sends each message as GCM does; the service runs, and its wake lock ends released. */
    private static List<Notification> receive(Intent... messages) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent message : messages) {
            // Clearing first makes getNextStartedService return the service that this message
            // started.
            shadowOf(app).clearStartedServices();
            // An ordered broadcast with the RECEIVE action, limited to this package, reaches the
            // receiver declared in the manifest.
            app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
                    .setPackage(app.getPackageName()), null);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            // The receiver must take the wake lock before the service runs.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            // onHandleIntent is called directly on the test thread, so the work finishes before
            // the release check.
            Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        // Returns every notification posted so far, across all of the messages sent.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
