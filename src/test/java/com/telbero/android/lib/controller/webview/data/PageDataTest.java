/*
 * Drives a page through the JavaScript interface registered as "sgApp" on a Robolectric shadow of
 * SGWebView, and feeds the app commands as if the backend had sent them. Each test then checks
 * what the view was shown, what script the app evaluated back into the page, and what the backend
 * received. Every test gets a fresh AppRun in setUp and stops it in tearDown, so received commands
 * and cached pages do not carry over between tests. Commands are written with single quotes that
 * are swapped for double quotes, so no payload here may contain an apostrophe.
 */
package com.telbero.android.lib.controller.webview.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
 * Page content, data requests, pipeline requests and remote calls between a page (played through
 * the "sgApp" interface) and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDataTest {

    private AppRun run;
    private SGWebView view;
    private String base;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.launch();
        // The view is built on the launched activity, so launch must come first. Its unique id
        // prefixes wire serials and is the webview address in remote calls.
        view = new SGWebView(run.page);
        base = run.backend.getBaseUrl();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Passes a JSON command array to the sgApp interface the way page script would, then settles
     * the run so asynchronous answers are in before the assertions read them.
     */
    private void page(String commands) throws InterruptedException {
        ((SGWebView.CommandInterface) shadowOf(view).getJavascriptInterface("sgApp"))
                .performCommands(commands.replace('\'', '"'));
        run.settle();
    }

    /**
     * Wraps the command objects in a version 2.0 batch and hands it to run.perform as a backend
     * message. Unlike page(), it does not settle the run.
     */
    private void backend(String commands) {
        run.perform(("{'ver':'2.0','cmds':[" + commands + "]}").replace('\'', '"'), null);
    }

    /** The argument of the last window.sgxs.function(...) call the app made in the page. */
    private JSONObject answer(String function) throws Exception {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "window.sgxs." + function + "(";
        assertTrue(script, script != null && script.startsWith(prefix));
        // Drops the prefix and the last two characters and parses what remains. For example,
        // window.sgxs.f({"a":1}); leaves {"a":1}.
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    /** The parameters of the last command of this name the backend received. */
    private JSONObject received(String name) throws Exception {
        List<JSONObject> all = run.received(name);
        // Fails with an index error if the command was never received, because get(-1) is called
        // on an empty list.
        return all.get(all.size() - 1);
    }

    private String shown() {
        // Gives the HTML last passed to loadDataWithBaseURL, which the content checks compare
        // against.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageComesFromTheCacheWhileFreshElseFromTheBackend() throws Exception {
        String kept = base + "pages/kept.html";
        // A maxAge of 1 keeps this entry fresh for about a second; the later sleep of 1100 ms
        // depends on that.
        backend("{'c':'setPage','p':{'pageId':'" + kept + "','baseUrl':'" + kept
                + "','content':'<p>kept</p>','maxAge':1}}");
        // Counts the getPage requests made so far, so the check below proves the cached page was
        // served without a new request.
        int asked = run.received("getPage").size();
        page("[{'c':'replacePage','p':{'src':'" + kept + "'}}]");
        assertEquals("<p>kept</p>", shown());
        assertEquals(asked, run.received("getPage").size());

        // A page that is not cached is fetched. The relative src must reach the backend resolved
        // against base, and the answer's heading echoes that URL.
        page("[{'c':'replacePage','p':{'src':'pages/new.html'}}]");
        assertEquals(base + "pages/new.html", received("getPage").getString("url"));
        assertTrue(shown(), shown().contains("<h1>" + base + "pages/new.html</h1>"));

        // Sleeping past maxAge makes the same URL miss the cache, so it is fetched again and the
        // fetched content replaces the cached one.
        Thread.sleep(1100);
        page("[{'c':'replacePage','p':{'src':'" + kept + "'}}]");
        assertEquals(kept, received("getPage").getString("url"));
        assertTrue(shown(), shown().contains("<h1>" + kept + "</h1>"));
    }

    @Test
    public void preloadResolvesARelativeUrlAndSkipsACachedPage() throws Exception {
        page("[{'c':'preloadView','p':{'src':'pages/next.html'}}]");
        assertEquals(base + "pages/next.html", received("getPage").getString("url"));

        String kept = base + "pages/kept.html";
        // With maxAge 60 the page stays fresh, so preloading it sends no getPage, and the last
        // received URL still names next.html.
        backend("{'c':'setPage','p':{'pageId':'" + kept + "','baseUrl':'" + kept + "','content':'x','maxAge':60}}");
        page("[{'c':'preloadView','p':{'src':'pages/kept.html'}}]");
        assertEquals(base + "pages/next.html", received("getPage").getString("url"));
    }

    @Test
    public void dataRequestIsAnsweredWithTheBodyOrAnError() throws Exception {
        page("[{'c':'sendDataRequest','p':{'serial':'7','src':'data/list'}}]");
        // On the wire, page serial 7 becomes the view id, a colon and 7, while the answer hands
        // plain 7 back to the page.
        assertEquals(view.getUniqueIdAsString() + ":7", received("dataRequest").getString("serial"));
        JSONObject ok = answer("dataResponse");
        assertEquals("7", ok.getString("serial"));
        assertEquals(1, ok.getInt("status"));
        assertEquals("data of " + base + "data/list", ok.getString("body"));

        // With the backend stopped, the request fails and the page is expected to get status 2
        // with its own serial, against status 1 for the success above.
        run.backend.stop();
        page("[{'c':'sendDataRequest','p':{'serial':'8','src':'data/list'}}]");
        JSONObject failed = answer("dataResponse");
        assertEquals("8", failed.getString("serial"));
        assertEquals(2, failed.getInt("status"));
    }

    @Test
    public void pipelineRequestIsAnsweredWithItsOutputOrItsError() throws Exception {
        page("[{'c':'sendPipelineRequest','p':{'name':'getCart','serial':'3','input':{}}}]");
        JSONObject ok = answer("pipelineResponse");
        assertEquals("3", ok.getString("serial"));
        assertEquals("getCart", ok.getJSONObject("output").getString("pipeline"));
        assertFalse(ok.has("error"));

        page("[{'c':'sendPipelineRequest','p':{'name':'getCart','serial':'4','input':{}}}]");
        // The wire serial is read back from the received request so that the injected error answer
        // matches it. The page then sees serial 4 with an error and no output.
        String serial = received("pipelineRequest").getString("serial");
        backend("{'c':'pipelineResponse','p':{'serial':'" + serial + "','error':{'code':'E1','message':'no cart'}}}");
        JSONObject failed = answer("pipelineResponse");
        assertEquals("4", failed.getString("serial"));
        assertEquals("no cart", failed.getJSONObject("error").getString("message"));
        assertFalse(failed.has("output"));
    }

    @Test
    public void remoteCallsReachTheAddressedPageOrAreAnsweredWithWebViewNotFound() throws Exception {
        // The page leaves source empty, and the app is expected to fill in this view's id as the
        // source webview.
        page("[{'c':'remotePluginProcedureCall','p':{'source':{},'target':{'plugin':'cart'},"
                + "'functionName':'add','params':[1]}}]");
        assertEquals(view.getUniqueIdAsString(),
                received("remotePluginProcedureCall").getJSONObject("source").getString("webview"));
        backend("{'c':'remotePluginProcedureCallResponse','p':{'source':{'plugin':'cart'},"
                + "'target':{'webview':'" + view.getUniqueIdAsString() + "'},'result':[2]}}");
        assertEquals(2, answer("remotePluginProcedureCallResponse").getJSONArray("result").getInt(0));

        backend("{'c':'remoteWidgetProcedureCall','p':{'source':{'plugin':'cart'},"
                + "'target':{'webview':'" + view.getUniqueIdAsString() + "'},'functionName':'refresh','params':[]}}");
        assertEquals("refresh", answer("remoteWidgetProcedureCall").getString("functionName"));

        // A target id that matches no view makes the app answer the backend itself with a
        // WebViewNotFound error, addressed back to the calling plugin.
        backend("{'c':'remoteWidgetProcedureCall','p':{'source':{'plugin':'cart'},"
                + "'target':{'webview':'999999'},'functionName':'refresh','params':[]}}");
        // backend() does not settle, so this call lets the error reply reach the backend before it
        // is read.
        run.settle();
        JSONObject error = received("remoteWidgetProcedureCallResponse");
        assertEquals("WebViewNotFound", error.getJSONObject("error").getString("type"));
        assertEquals("cart", error.getJSONObject("target").getString("plugin"));
    }
}
