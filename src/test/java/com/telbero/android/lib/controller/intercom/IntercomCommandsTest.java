/*
 * Runs the Intercom commands through the command pipeline against a new IntercomController built
 * from an application carrying Intercom credentials. setUp writes that controller into the
 * activity's app controller by reflection and switches AppConfig.isIntercomAvailable on; tearDown
 * switches it off and clears the static push token. The tests read the state the Intercom SDK
 * classes keep in fields, such as registration, messengerShown, the unread-count listeners and
 * in-app message visibility.
 */
package com.telbero.android.lib.controller.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Intercom commands (handler 11_0) against the SDK stand-in, with the app's credentials set.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomCommandsTest {

    private AppRun run;
    private SGWebView webView;
    private IntercomController controller;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.launch();
        webView = run.webView();
        controller = new IntercomController(configuredApp(), run.page.appController.events(),
                new IntercomRegistrations());
        // The field is written by reflection so that commands from the pages reach this controller
        // rather than the one the app built.
        Field field = run.page.appController.getClass().getDeclaredField("intercomController");
        field.setAccessible(true);
        field.set(run.page.appController, controller);
        // This flag gates every Intercom command, as the last test shows.
        AppConfig.isIntercomAvailable = true;
    }

    @After
    public void tearDown() {
        AppConfig.isIntercomAvailable = false;
        IntercomPushClient.token = null;
        run.stop();
    }

    @Test
    public void registeredUserGetsThePushTokenAndPagesTheUnreadCount() {
        // A push token stored under pushTokenContext is handed to IntercomPushClient when a user
        // registers.
        AppContext.getStorageController().putEntry(new CacheEntry("tok-1", "pushTokenContext", "pushMessageDeviceToken"));
        run.perform("{'cmds':[{'c':'registerEvents','p':{'events':['intercomDidReceiveUnreadConversationCount']}},"
                + "{'c':'intercomRegisterUser','p':{'email':'ada@example.org','userId':'u7'}}]}", webView);

        // The API key comes from the resources of configuredApp, which answer "key".
        assertEquals("key", Intercom.apiKey);
        assertEquals("ada@example.org", controller.intercom.registration.email);
        assertEquals("u7", controller.intercom.registration.userId);
        assertEquals("tok-1", IntercomPushClient.token);
        // Firing the first unread-count listener with 3 sends the registered page an event whose
        // params are {"count":3}.
        controller.intercom.unreadConversationCountListeners.get(0).onCountUpdate(3);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"intercomDidReceiveUnreadConversationCount\",\"params\":[{\"count\":3}]"));
    }

    @Test
    public void anonymousUserIsIdentifiedOnUpdateAndHideSplashScreenRearmsTheListener() {
        // In-app messages start hidden; hideSplashScreen makes them visible.
        assertEquals(Intercom.Visibility.GONE, controller.intercom.inAppMessageVisibility);
        // The user registers with only an email; the later update supplies the userId and custom
        // attributes.
        run.perform("{'cmds':[{'c':'intercomRegisterUser','p':{'email':'ada@example.org'}},"
                + "{'c':'intercomUpdateUser','p':{'userId':'u8','attributes':{'plan':'gold'}}},"
                + "{'c':'intercomShowMessenger','p':{}}]}", null);
        assertEquals("u8", controller.intercom.registration.userId);
        assertEquals("gold", controller.intercom.userAttributes.customAttributes.get("plan"));
        assertTrue(controller.intercom.messengerShown);

        run.perform("{'cmds':[{'c':'intercomHideMessenger','p':{}},{'c':'intercomUnregisterUser','p':{}}]}", null);
        // Unregistering clears the registration and removes every unread-count listener.
        assertFalse(controller.intercom.messengerShown);
        assertNull(controller.intercom.registration);
        assertTrue(controller.intercom.unreadConversationCountListeners.isEmpty());

        run.perform("{'cmds':[{'c':'hideSplashScreen','p':{}}]}", null);
        // hideSplashScreen adds exactly one unread-count listener again.
        assertEquals(1, controller.intercom.unreadConversationCountListeners.size());
        assertEquals(Intercom.Visibility.VISIBLE, controller.intercom.inAppMessageVisibility);
    }

    @Test
    public void withoutIntercomTheCommandsDoNothing() {
        // With the flag off, both commands leave the SDK state untouched.
        AppConfig.isIntercomAvailable = false;
        run.perform("{'cmds':[{'c':'intercomRegisterUser','p':{'userId':'u9'}},{'c':'intercomShowMessenger','p':{}}]}", null);

        assertNull(controller.intercom.registration);
        assertFalse(controller.intercom.messengerShown);
    }

    /** The application with Intercom credentials in its resources, as a configured build has them. */
    private static Application configuredApp() {
        final Application base = RuntimeEnvironment.getApplication();
        Resources real = base.getResources();
        // The Resources subclass answers "key" and "app" for the two Intercom ids and defers every
        // other id to the real resources.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.intercom_api_key ? "key" : id == R.string.intercom_app_id ? "app" : super.getString(id);
            }
        };
        return new Application() {
            {
                // The instance initializer attaches the real application as the base context, so
                // everything except getResources goes to it.
                attachBaseContext(base);
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
