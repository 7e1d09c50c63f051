/*
 * Calls getLocation from pages of a launched app while Robolectric shadows control the permission,
 * the LocationManager's fixes and main-looper time. received reads the latitude from the last
 * getLocationResponse event a page evaluated. The handler keeps the requested minAccuracy and a
 * timeout given in seconds, waits for a fix at least that accurate, and on timeout sends the best
 * fix it has seen.
 */
package com.telbero.android.lib.controller.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telbero.android.app25379.R;
import com.telbero.android.lib.controller.scanner.ScannerTest;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;
import com.telbero.android.view.SGStartupPage;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getLocation from pages; the test sets the device's locations and answers the permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private AppRun run;
    private SGStartupPage page;
    private SGWebView pageView;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        page = run.launch();
        // The page's web view is looked up inside the main content group; the second test does the
        // same in the menu bar.
        pageView = (SGWebView) ScannerTest.find(page.findViewById(R.id.viewGroupMainContent), SGWebView.class);
        locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void getLocation(SGWebView from, String params) {
        // The params text goes into the command JSON as it stands, so it must itself be valid
        // JSON.
        run.perform("{\"cmds\":[{\"c\":\"getLocation\",\"p\":" + params + "}]}", from);
    }

    private static Location at(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The latitude the page was sent, or null. */
    private static Double received(SGWebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The regex keeps the text between the outer brackets, which is the single params object;
        // null means no response has been evaluated yet.
        return js == null || !js.contains("\"getLocationResponse\"") ? null
                : new JSONObject(js.replaceAll(".*\\[(.*)\\].*", "$1")).getDouble("latitude");
    }

    @Test
    public void grantedLocationReachesThePageAndTheBackend() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(52.5, 8));
        getLocation(pageView, "{}");
        // With the permission granted, a last known fix with accuracy 8 is answered at once.
        assertEquals(52.5, received(pageView), 0);

        run.settle();
        // After settle, the last backend batch begins with setLocation carrying the same latitude.
        BackendServer.Received last = run.backend.getReceived().get(run.backend.getReceived().size() - 1);
        JSONObject cmd = last.batch.getJSONArray("cmds").getJSONObject(0);
        assertEquals("setLocation", cmd.getString("c"));
        assertEquals(52.5, cmd.getJSONObject("p").getDouble("latitude"), 0);
    }

    @Test
    public void permissionIsAskedAndTheGrantDeliversToEveryWaitingPage() throws Exception {
        SGWebView menuView = (SGWebView) ScannerTest.find(page.findViewById(R.id.viewGroupMenuBar), SGWebView.class);
        getLocation(pageView, "{}");
        getLocation(menuView, "{}");
        // Both pages wait on one permission request made with request code 5.
        assertEquals(5, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A grant result of 0 is PERMISSION_GRANTED; the next fix goes to both waiting pages.
        page.onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        shadowOf(locations).simulateLocation(at(48.1, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.1, received(pageView), 0);
        assertEquals(48.1, received(menuView), 0);

        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        getLocation(pageView, "{}");
        // -1 is PERMISSION_DENIED, so the page gets enabled false and no coordinates.
        page.onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.sgxs.event({\"name\":\"getLocationResponse\",\"params\":[{\"enabled\":false}]});",
                shadowOf(pageView).getLastEvaluatedJavascript());
    }

    @Test
    public void accuracyOnlyTightensAndTimeoutIsClampedToOneToSixtySeconds() {
        LocationHandler handler = page.getController().getLocationHandler();
        getLocation(pageView, "{\"minAccuracy\":50,\"timeout\":90}");
        // A timeout of 90 seconds is clamped to 60000 ms.
        assertEquals(60000, handler.getTimeout());
        getLocation(pageView, "{\"minAccuracy\":100,\"timeout\":0}");
        // A looser minAccuracy of 100 leaves the earlier 50 in place, and a timeout of 0 is raised
        // to 1000 ms.
        assertEquals(50, handler.getAccuracy());
        assertEquals(1000, handler.getTimeout());
        getLocation(pageView, "{\"minAccuracy\":20}");
        // The stored accuracy carries over between calls, and 20 tightens it from 50.
        assertEquals(20, handler.getAccuracy());
    }

    @Test
    public void tooCoarseLocationWaitsAndTheTimeoutSendsTheBestSeen() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(1, 80));
        getLocation(pageView, "{\"minAccuracy\":20,\"timeout\":2}");
        // Both the last known fix (80) and the update (40) are coarser than the 20 asked for, so
        // neither is sent at once.
        shadowOf(locations).simulateLocation(at(2, 40));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(received(pageView));
        // 1900 plus 200 ms passes the 2000 ms timeout, and the best fix seen, accuracy 40 at
        // latitude 2, is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, received(pageView), 0);

        getLocation(pageView, "{\"minAccuracy\":20}");
        // A fix with accuracy 10 meets the 20 asked for and is sent as soon as the looper runs.
        shadowOf(locations).simulateLocation(at(3, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received(pageView), 0);
    }
}
