/*
 * Tests push handling on an AppRun. setUp only constructs the run, so each test decides whether to
 * launch normally, start with a notification-tap intent, or deliver one later through newIntent.
 * tap builds that intent with the notification's tag, deep link, link and text as extras. tearDown
 * clears the static PushNotificationHandler.lastNotificationId so a value from one test does not
 * reach the next, then stops the run.
 */
package com.telbero.android.lib.controller.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push token registration, and pushes opened before the app is ready or by a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        PushNotificationHandler.lastNotificationId = null;
        run.stop();
    }

    @Test
    public void tokenIsRegisteredSentToTheBackendAndKept() throws Exception {
        run.launch();
        run.perform("{'cmds':[{'c':'getPushNotificationToken','p':{}}]}", null);
        // The token request runs asynchronously, and settle waits until the backend has received
        // its batches.
        run.settle();

        List<JSONObject> sent = run.received("setPushToken");
        assertEquals(1, sent.size());
        assertNotNull(GoogleCloudMessaging.token);
        // The one token sent to the backend equals the token the messaging class issued and the
        // token stored in PushTokenStore.
        assertEquals(GoogleCloudMessaging.token, sent.get(0).getString("pushToken"));
        assertEquals(GoogleCloudMessaging.token, PushTokenStore.getSavedPushToken());
    }

    @Test
    public void pushTappedBeforeTheAppIsReadyOpensWhenTheSplashHides() throws Exception {
        // The run starts with the tap intent instead of a plain launch, so the push is there
        // before the app is ready.
        run.start(tap("t1", "telbero://product/1", "https://shop.example/1"));
        run.settle();
        // appStart is still the first command sent to the backend, and the push is reported
        // afterwards.
        assertEquals("appStart", run.backend.getReceived().get(0).batch.getJSONArray("cmds").getJSONObject(0).getString("c"));

        List<JSONObject> sent = run.received("openPushNotification");
        assertEquals(1, sent.size());
        // The notificationId is taken from the "telbero" deep-link extra, and the link is passed
        // along unchanged.
        assertEquals("telbero://product/1", sent.get(0).getString("notificationId"));
        assertEquals("https://shop.example/1", sent.get(0).getString("link"));
    }

    @Test
    public void pageThatRegisteredOpenPushNotificationGetsItInsteadOfTheBackend() throws Exception {
        run.launch();
        SGWebView webView = run.webView();
        // The page registers for openPushNotification, so this event goes to the page instead of
        // the backend.
        run.perform("{'cmds':[{'c':'registerEvents','p':{'events':['openPushNotification']}}]}", webView);

        // Without a deep link, the notificationId falls back to the link. The JSON escapes its
        // slashes as "\/", as the assertion expects.
        run.newIntent(tap("t2", null, "https://shop.example/2"));
        run.settle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"openPushNotification\"") && js.contains("\"text\":\"Hello\"")
                && js.contains("\"notificationId\":\"https:\\/\\/shop.example\\/2\""));
        // Nothing is reported to the backend once a page has taken the event.
        assertEquals(0, run.received("openPushNotification").size());
    }

    /** The intent a tapped notification starts, as GcmIntentService builds it. */
    private static Intent tap(String tag, String deepLink, String link) {
        return new Intent().putExtra("notificationTag", tag).putExtra("telbero", deepLink)
                .putExtra("link", link).putExtra("text", "Hello");
    }
}
