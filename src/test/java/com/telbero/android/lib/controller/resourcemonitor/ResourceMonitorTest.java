/*
 * Tests pairs of startMonitoringResources and stopMonitoringResources sent from the backend. setUp
 * adds two SGWebViews on the launched page whose loads the test drives: startLoading calls the web
 * view client's onPageStarted, and finishLoading sends the page's onload command through the
 * JavaScript interface. Each stop carries an onCompletion setVariable command, and variable reads
 * the storage values under "null" to see whether it ran. A stop's commands run once every load
 * started after its start command has finished, or when its timeout expires, and only once.
 */
package com.telbero.android.lib.controller.resourcemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * startMonitoringResources / stopMonitoringResources as the backend sends them, with web views
 * whose loads the test starts and finishes as the web engine and the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorTest {

    private AppRun run;
    private SGWebView first;
    private SGWebView second;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.launch();
        first = new SGWebView(run.page);
        second = new SGWebView(run.page);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void completionCommandsRunWhenAllLoadsStartedWhileMonitoringHaveFinished() {
        perform("{'c':'startMonitoringResources','p':{}}");
        startLoading(first);
        // The first load starts and finishes while monitoring, so the stop only waits for the
        // second.
        finishLoading(first);
        startLoading(second);
        perform(stop("done", 0));
        // The completion command has not run, because the second load is still going.
        assertNull(variable("done"));
        finishLoading(second);
        assertEquals("yes", variable("done"));
    }

    @Test
    public void completionCommandsRunAtTheTimeoutWhenALoadNeverFinishes() {
        perform("{'c':'startMonitoringResources','p':{}}");
        startLoading(first);
        perform(stop("done", 2));
        // A timeout of 2 fires at 2000 ms: after 1900 ms nothing has run, and 200 ms more crosses
        // the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(variable("done"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("yes", variable("done"));

        // A load finishing afterwards does not run them again.
        perform("{'c':'setVariable','p':{'name':'done','value':'reset'}}");
        // The pair already completed at its timeout, so this late finish leaves the reset value in
        // place.
        finishLoading(first);
        assertEquals("reset", variable("done"));
    }

    @Test
    public void nestedPairsEachRunTheirOwnCompletionCommands() {
        perform("{'c':'startMonitoringResources','p':{}}");
        // The first load starts under the outer pair only; the second starts under both pairs.
        startLoading(first);
        perform("{'c':'startMonitoringResources','p':{}}");
        startLoading(second);
        perform(stop("inner", 0));
        // Finishing the second load completes the inner pair, but the outer one still waits for
        // the first load.
        finishLoading(second);
        assertEquals("yes", variable("inner"));
        perform(stop("outer", 0));
        assertNull(variable("outer"));
        finishLoading(first);
        assertEquals("yes", variable("outer"));
    }

    /** An inner pair with nothing to wait for finishes at once; the outer one still waits. */
    @Test
    public void anEmptyInnerPairDoesNotFinishTheOuterOne() {
        perform("{'c':'startMonitoringResources','p':{}}");
        startLoading(first);
        perform("{'c':'startMonitoringResources','p':{}}");
        perform(stop("inner", 0));
        assertEquals("yes", variable("inner"));
        perform(stop("outer", 0));
        assertNull(variable("outer"));
        finishLoading(first);
        assertEquals("yes", variable("outer"));
    }

    private void perform(String commands) {
        // Wraps the commands in a version 2.0 collection sent as from the backend, with no web
        // view.
        run.perform("{'ver':'2.0','cmds':[" + commands + "]}", null);
    }

    /**
     * The timeout is written as a double, so 0 becomes "0.0". With 0, the tests show that
     * completion waits for the loads instead of firing at once.
     */
    private static String stop(String name, double timeout) {
        return "{'c':'stopMonitoringResources','p':{'timeout':" + timeout + ",'onCompletion':"
                + "[{'c':'setVariable','p':{'name':'" + name + "','value':'yes'}}]}}";
    }

    private static void startLoading(SGWebView webView) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1/page", null);
    }

    /** The page's onload command, handed to the app through the JavaScript interface. */
    private static void finishLoading(SGWebView webView) {
        ((SGWebView.CommandInterface) shadowOf(webView).getJavascriptInterface(SGWebView.JS_INTERFACE_NAME))
                .performCommands("[{\"c\":\"onload\",\"p\":{}}]");
        // The onload command is handled through the main looper, so it is idled before results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String variable(String name) {
        // Values set by setVariable from the backend are stored under the key "null".
        return AppContext.getStorageController().getValues("null").get(name);
    }
}
