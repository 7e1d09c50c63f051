/*
 * Two extra SGWebViews on the launched page act as separate pages. page() calls each view's
 * "sgApp" interface directly and then idles the main looper, and answer() reads the last
 * JavaScript the view evaluated. Between them these check events passed between pages, shared web
 * storage and its expiry, variables carried in backend batches, which commands are refused from
 * which source, scroll and touch switches, cache clearing, back navigation and the view cache.
 * Every test starts from a fresh AppRun, and tearDown stops it.
 */
package com.telbero.android.lib.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.viewcache.ViewCache;
import com.telbero.android.lib.model.commands.server.SGappStart;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages of two web views hand commands to the app through the "sgApp" interface, as their
 * JavaScript would; the app's answers are read from each view's evaluated JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class SGWebViewTest {

    private AppRun run;
    private SGWebView first;
    private SGWebView second;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // launch settles the start-up exchange before the views are built.
        run.launch();
        // Both views are made on the same page, so they share the app's state: storage, event
        // listeners and variables.
        first = new SGWebView(run.page);
        second = new SGWebView(run.page);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The page of view calls window.sgApp.performCommands(json). */
    private static void page(SGWebView view, String commands) {
        ((SGWebView.CommandInterface) shadowOf(view).getJavascriptInterface("sgApp"))
                .performCommands(commands.replace('\'', '"'));
        // Runs whatever the commands posted to the main looper, so answers are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answer(SGWebView view) {
        // Null when the view has evaluated nothing.
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void eventRegisteredByOnePageReachesItWhenAnotherBroadcastsIt() {
        page(first, "[{'c':'registerEvents','p':{'events':['cartChanged']}}]");
        page(second, "[{'c':'broadcastEvent','p':{'event':'cartChanged','parameters':[3]}}]");
        // The view that registered gets the event with its parameters; the broadcaster gets
        // nothing.
        assertEquals("window.sgxs.event({\"name\":\"cartChanged\",\"params\":[3]});", answer(first));
        assertNull(answer(second));
    }

    @Test
    public void webStorageIsSharedByPagesUntilItsTimeToLive() throws Exception {
        // The same batch stores two entries; only "token" has a timeout, of 1.
        page(first, "[{'c':'setWebStorageEntry','p':{'name':'cart','value':{'items':2}}},"
                + "{'c':'setWebStorageEntry','p':{'name':'token','value':'abc','timeout':1}}]");
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'cart','serial':1}}]");
        // The stored number comes back as 2.0; the answer is passed as the failure message too.
        assertTrue(answer(second), answer(second).contains("[{\"items\":2.0}]"));
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'token','serial':2}}]");
        assertTrue(answer(second), answer(second).contains("[\"abc\"]"));
        // Thread.sleep lets 1.1 s of real time pass, beyond the token's timeout of 1.
        Thread.sleep(1100);
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'token','serial':3}}]");
        assertFalse(answer(second), answer(second).contains("abc"));
    }

    @Test
    public void variableSetByAPageTravelsWithTheNextBatch() throws Exception {
        page(first, "[{'c':'setVariable','p':{'name':'basket','value':'b-17'}},"
                + "{'c':'sendDataRequest','p':{'serial':'1','src':'data'}}]");
        run.settle();
        // The variable set by the page appears under "vars" in the batch that the next data
        // request sends.
        assertEquals("b-17", lastBatch().getJSONObject("vars").getString("basket"));

        // setVariable without a value removes the name, so the next batch lacks it.
        page(first, "[{'c':'setVariable','p':{'name':'basket'}},{'c':'sendDataRequest','p':{'serial':'2','src':'data'}}]");
        run.settle();
        assertFalse(lastBatch().getJSONObject("vars").has("basket"));

        page(first, "[{'c':'setAutologinKey','p':{'key':'k-1'}}]");
        // The key stored by setAutologinKey is read back by a newly built SGappStart.
        assertEquals("k-1", new SGappStart("", "app", "1", "android", null, null).getAutologinKey());
    }

    @Test
    public void commandsForPagesOnlyAreRefusedFromTheBackendAndTheReverse() {
        // registerEvents coming from the backend (webView null) must add no listener.
        run.perform("{'cmds':[{'c':'registerEvents','p':{'events':['cartChanged']}}]}", null);
        assertFalse(AppContext.getActivity().appController.events().hasListener("cartChanged"));
        // dataResponse coming from a page must be ignored, even with a serial built from that
        // page's own id.
        page(first, "[{'c':'dataResponse','p':{'serial':'" + first.getUniqueId() + ":1','status':1,'body':'x'}}]");
        assertNull(answer(first));
    }

    @Test
    public void scrollingAndTouchInputFollowThePage() {
        page(first, "[{'c':'setScrollingEnabled','p':{'enabled':false}},"
                + "{'c':'setTouchInputEnabled','p':{'enabled':false}}]");
        assertFalse(first.isVerticalScrollBarEnabled());
        // With touch disabled, a listener consumes every touch, even a null event.
        assertTrue(shadowOf(first).getOnTouchListener().onTouch(first, null));
        page(first, "[{'c':'setTouchInputEnabled','p':{'enabled':true}}]");
        // Enabling touch again removes that listener.
        assertNull(shadowOf(first).getOnTouchListener());
    }

    @Test
    public void clearCacheKeepsOnlyTheKeysGiven() {
        page(first, "[{'c':'setWebStorageEntry','p':{'name':'a','value':1}},"
                + "{'c':'setWebStorageEntry','p':{'name':'b','value':2}},{'c':'clearCache','p':{'keys':['a']}}]");
        assertTrue(shadowOf(first).wasClearCacheCalled());
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'b','serial':1}}]");
        assertTrue(answer(second), answer(second).contains("\"params\":null"));
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'a','serial':2}}]");
        assertTrue(answer(second), answer(second).contains("[1.0]"));
        // An empty parameter object clears every entry.
        page(first, "[{'c':'clearCache','p':{}}]");
        page(second, "[{'c':'getWebStorageEntry','p':{'name':'a','serial':3}}]");
        assertTrue(answer(second), answer(second).contains("\"params\":null"));
    }

    @Test
    public void backSkipsAboutBlankEntries() {
        shadowOf(first).pushEntryToHistory("about:blank");
        shadowOf(first).pushEntryToHistory("http://127.0.0.1/a");
        // The only earlier entry is about:blank, so going back is not offered.
        assertFalse(first.canGoBack());

        SGWebView shown = shownPage(run.page.getWindow().getDecorView());
        shadowOf(shown).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(shown).pushEntryToHistory("about:blank");
        shadowOf(shown).pushEntryToHistory("http://127.0.0.1/b");
        // Pressing back from /b skips the about:blank entry and lands on /a, and the activity
        // keeps running.
        run.page.onBackPressed();
        assertEquals("http://127.0.0.1/a", shown.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(run.page.isFinishing());
    }

    @Test
    public void aClosedPageLeavesTheViewCache() throws Exception {
        ViewCache cache = AppContext.getApp().viewManager;
        cache.showCachedPage(first, "p", "http://127.0.0.1/p", "<p>");
        first.destroy();
        Field field = ViewCache.class.getDeclaredField("viewsByIdentifier");
        field.setAccessible(true);
        // viewsByIdentifier is private, so it is read by reflection; after destroy, the list under
        // "p" must be empty.
        assertEquals("[]", ((java.util.Map<?, ?>) field.get(cache)).get("p").toString());
    }

    /** The content page on screen. */
    private static SGWebView shownPage(View view) {
        // Matches only a visible view of type "content", searching depth first.
        if (view instanceof SGWebView && "content".equals(((SGWebView) view).getWebViewType()) && view.isShown()) {
            return (SGWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SGWebView found = shownPage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JSONObject lastBatch() {
        java.util.List<BackendServer.Received> received = run.backend.getReceived();
        // The most recent batch; this throws if the backend received nothing.
        return received.get(received.size() - 1).batch;
    }
}
