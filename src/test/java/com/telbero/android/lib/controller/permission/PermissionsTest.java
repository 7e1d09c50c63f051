/*
 * Tests getAppPermissions and openAppSettings on a launched AppRun. The DevicePackageManager
 * shadow, registered through @Config, answers permission checks from the application's own
 * checkPermission. As a result, permissions the test has not granted with grantPermissions read as
 * denied. A command sent with the page's web view is answered by JavaScript evaluated in that
 * view, while the same command without a view is answered in a batch to the backend. setUp finds
 * the first SGWebView under the main content to act as the sending page.
 */
package com.telbero.android.lib.controller.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.telbero.android.app25379.R;
import com.telbero.android.lib.controller.scanner.ScannerTest;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;
import com.telbero.android.view.SGStartupPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** getAppPermissions and openAppSettings as a page or the backend sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PermissionsTest.DevicePackageManager.class)
public class PermissionsTest {

    /** As on a device, the package manager reports this app's runtime grants (Robolectric grants all). */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DevicePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String permission, String packageName) {
            // The package name argument is ignored; the check uses this process's pid and uid.
            return RuntimeEnvironment.getApplication().checkPermission(permission, Process.myPid(), Process.myUid());
        }
    }

    private AppRun run;
    private SGStartupPage page;
    private SGWebView pageView;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        page = run.launch();
        // The first SGWebView found depth-first under the main content serves as the sending page.
        pageView = (SGWebView) ScannerTest.find(page.findViewById(R.id.viewGroupMainContent), SGWebView.class);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void send(String cmd, SGWebView from) {
        // Both commands are sent with empty parameters.
        run.perform("{\"cmds\":[{\"c\":\"" + cmd + "\",\"p\":{}}]}", from);
    }

    @Test
    public void appPermissionsTellThePageTheActualStates() throws Exception {
        // Only the camera is granted, so location and callPhone should report denied.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send("getAppPermissions", pageView);
        long end = System.currentTimeMillis() + 5000;
        String js = null;
        // The answer arrives asynchronously, so this polls for up to 5 s and idles the main looper
        // so posted work can evaluate the JavaScript. If time runs out, js stays null and the
        // parsing below throws.
        while ((js = shadowOf(pageView).getLastEvaluatedJavascript()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The greedy patterns take the text between the first "[" and the last "]" as the
        // parameters object, and the value of "name" as the event name.
        JSONObject states = new JSONObject(js.replaceAll(".*\\[(.*)\\].*", "$1"));
        assertEquals("getAppPermissionsResponse", js.replaceAll(".*\"name\":\"(\\w+)\".*", "$1"));
        assertEquals("granted", states.getString("camera"));
        assertEquals("denied", states.getString("location"));
        assertEquals("denied", states.getString("callPhone"));
    }

    @Test
    public void appPermissionsAskedByTheBackendAreAnsweredToTheBackend() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        send("getAppPermissions", null);
        // The sleep gives the background work time to finish before settle collects what the
        // backend received. The last batch then holds the response.
        Thread.sleep(300);
        run.settle();
        BackendServer.Received last = run.backend.getReceived().get(run.backend.getReceived().size() - 1);
        JSONObject cmd = last.batch.getJSONArray("cmds").getJSONObject(0);
        assertEquals("getAppPermissionsResponse", cmd.getString("c"));
        assertEquals("granted", cmd.getJSONObject("p").getString("location"));
        // Only location was granted in this test, so the camera reads denied.
        assertEquals("denied", cmd.getJSONObject("p").getString("camera"));
    }

    @Test
    public void openAppSettingsStartsThisAppsDetailsPage() {
        send("openAppSettings", pageView);
        Intent started = shadowOf(page).getNextStartedActivity();
        // The settings details screen is opened for this package through a "package:" URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:" + page.getPackageName(), started.getDataString());
    }
}
