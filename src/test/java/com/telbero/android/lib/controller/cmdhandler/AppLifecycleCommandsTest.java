/*
 * Runs performCommandsAfterDelay and terminateApp through a launched AppRun. The delayed case
 * steps Robolectric's paused main looper by hand to show exactly when the nested commands fire.
 * setUp launches a fresh app for each test and tearDown stops it.
 */
package com.telbero.android.lib.controller.cmdhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * performCommandsAfterDelay and terminateApp (handler 1_1) in the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleCommandsTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.launch();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void delayedCommandsRunOnlyAfterTheDelayForTheirPage() {
        SGWebView webView = run.webView();
        // The delay is given in seconds, so 2.5 means the nested commands are due 2500 ms later.
        run.perform("{'cmds':[{'c':'performCommandsAfterDelay','p':{'delay':2.5,"
                + "'cmds':[{'c':'registerEvents','p':{'events':['later']}}]}}]}", webView);

        // 2490 ms is 10 ms short of the delay, so the nested registerEvents must not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2490));
        assertFalse(run.page.appController.events().hasListener("later"));
        // The extra 10 ms reaches exactly 2500 ms, which is when the nested batch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The delayed commands act for the web view that sent the outer command, so that view
        // becomes the listener.
        assertTrue(run.page.appController.events().getListeners().get("later").contains(webView));
    }

    @Test
    public void terminateAppFinishesTheTask() {
        // Other commands come before terminateApp in the same batch; the test only checks that the
        // activity ends up finishing.
        run.perform("{'cmds':[{'c':'setConnectionLossMonitoringEnabled','p':{'enabled':1.0}},"
                + "{'c':'setPreferredStatusBarStyle','p':{'style':'light'}},"
                + "{'c':'terminateApp','p':{'sendLog':false}}]}", null);

        assertTrue(run.page.isFinishing());
    }
}
