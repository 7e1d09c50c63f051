/*
 * Sends VIEW intents to the app through AppRun and checks where each link ends up: in openDeepLink
 * batches to the backend stub, or as an event to a page that registered for openDeepLink. sent
 * collects one parameter across every openDeepLink batch the backend received. tearDown clears the
 * static deferred app link, so one test's link cannot reach the next.
 */
package com.telbero.android.lib.controller.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep links from VIEW intents: parked until the app is ready, then to a page or the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // The app is only built here, so each test can either start it with a link intent or
        // launch it plainly.
        run = new AppRun();
    }

    @After
    public void tearDown() {
        com.facebook.applinks.AppLinkData.DEFERRED = null;
        run.stop();
    }

    @Test
    public void linkAtStartIsSentWhenTheSplashHidesAndAnsweredBehindTheOverlay() throws Exception {
        // The link arrives with the starting intent; settle lets the pending work finish.
        run.start(view("telbero://product/7"));
        run.settle();

        // The first batch the backend gets is still appStart, so the link waits behind it.
        assertEquals("appStart", run.backend.getReceived().get(0).batch.getJSONArray("cmds").getJSONObject(0).getString("c"));
        assertEquals("[telbero://product/7]", sent("link").toString());
        // The backend's answer makes the app request link.html, and the overlay is gone once that
        // is done.
        assertTrue(run.received("getPage").toString().contains("link.html"));
        assertEquals(View.GONE, run.page.getInterjectionOverlay().getVisibility());
    }

    @Test
    public void overlayShowsForALinkButNotForASilentDeferredAppLinkAndSerialsCountUp() throws Exception {
        run.launch();
        View overlay = run.page.getInterjectionOverlay();

        run.newIntent(view("telbero-link://a"));
        // The overlay shows while a new link is being handled and hides after settle.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        run.settle();
        assertEquals(View.GONE, overlay.getVisibility());

        com.facebook.applinks.AppLinkData.DEFERRED = new com.facebook.applinks.AppLinkData(Uri.parse("telbero-silent://b"));
        // Creating the listener picks up the deferred app link at once, and for this link the
        // overlay stays hidden.
        new com.telbero.android.lib.controller.applink.FacebookAppLinkListener();
        assertEquals(View.GONE, overlay.getVisibility());
        run.settle();

        assertEquals("[telbero-link://a, telbero-silent://b]", sent("link").toString());
        List<Object> serials = sent("linkSerial");
        // Each link gets the next serial, so the second is the first plus one.
        assertEquals((Integer) serials.get(0) + 1, serials.get(1));
    }

    @Test
    public void pageThatRegisteredOpenDeepLinkGetsItAndIntercomLinksAreIgnored() throws Exception {
        run.launch();
        SGWebView webView = run.webView();
        run.perform("{'cmds':[{'c':'registerEvents','p':{'events':['openDeepLink']}}]}", webView);

        run.newIntent(view("intercom_sdk://conversation"));
        run.newIntent(view("telbero://cart"));
        run.settle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Slashes come JSON-escaped, so the cart link appears as telbero:\/\/cart in the event
        // sent to the page.
        assertTrue(js, js.contains("\"openDeepLink\"") && js.contains("\"link\":\"telbero:\\/\\/cart\"")
                && js.contains("\"wasOpenedFromSearchIndex\":false") && js.contains("linkSerial"));
        // No openDeepLink batch reached the backend, so neither link went there while the page was
        // registered.
        assertEquals(0, sent("link").size());
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The values of one parameter over the openDeepLink batches. */
    private List<Object> sent(String key) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (org.json.JSONObject p : run.received("openDeepLink")) {
            values.add(p.get(key));
        }
        return values;
    }
}
