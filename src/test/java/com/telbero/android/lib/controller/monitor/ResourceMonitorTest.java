/*
 * Tests the shadow session (a ResourceMonitor) that the app controller holds, using a full AppRun.
 * The first test marks commands as done, sends openPage and setPage together, and checks that only
 * setPage runs while openPage waits in pendingCommands. onMonitorFinished then runs the held
 * command and asks the backend for each page listed in missingPages. The second test starts the
 * failover timer, advances the main looper's clock, and checks that the interjection overlay
 * switches to its error view between 19 and 21 seconds. Each run is stopped in finally, so a
 * failed assertion still shuts it down.
 */
package com.telbero.android.lib.controller.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerTest;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorTest {

    @Test
    public void inShadowModeOnlyAllowedCommandsRunAndTheRestRunWhenItEnds() throws Exception {
        AppRun run = new AppRun();
        try {
            run.launch();
            ShadowLog.clear();
            String base = run.backend.getBaseUrl();
            ResourceMonitor session = run.page.appController.getShadowSession();
            // With commandsDone set, the session filters incoming commands: setPage runs and
            // openPage is held back.
            session.commandsDone = true;
            run.perform("{\"cmds\":[{\"c\":\"openPage\",\"p\":{\"src\":\"" + base + "pages/b.html\"}},"
                    + "{\"c\":\"setPage\",\"p\":{\"pageId\":\"p\",\"baseUrl\":\"" + base + "\",\"content\":\"<p>\"}}]}", null);
            assertFalse(SGCommandHandlerTest.performed().toString().contains("openPage"));
            assertTrue(SGCommandHandlerTest.performed().get(0).startsWith("setPage"));
            // The single held command is openPage.
            assertEquals(1, session.pendingCommands.size());

            // A missing page is keyed as "sg_page:" plus its full URL; finishing the monitor
            // requests it from the backend.
            session.missingPages.add("sg_page:" + base + "pages/missed.html");
            session.onMonitorFinished();
            // The held commands run through the main looper, so it is idled before checking that
            // openPage was performed.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(SGCommandHandlerTest.performed().toString().contains("openPage {src=" + base + "pages/b.html}"));
            // Finishing the monitor clears commandsDone.
            assertFalse(session.commandsDone);
            run.settle();
            boolean requested = false;
            for (BackendServer.Received r : run.backend.getReceived()) {
                // The backend batch escapes "/" as "\/" in JSON, so the URL is escaped the same
                // way before searching each received batch.
                requested |= r.batch.toString().contains("\"url\":\"" + (base + "pages/missed.html").replace("/", "\\/") + "\"");
            }
            assertTrue(requested);
        } finally {
            run.stop();
        }
    }

    @Test
    public void after20SecondsTheOverlayShowsItsErrorView() throws Exception {
        AppRun run = new AppRun();
        try {
            run.launch();
            run.page.appController.getShadowSession().startFailoverTimer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
            SGInterjectionOverlay overlay = run.page.getInterjectionOverlay();
            // At 19 s, the overlay or its error view is still hidden.
            assertTrue(overlay.getVisibility() != View.VISIBLE || overlay.errorView.getVisibility() != View.VISIBLE);
            // Two more seconds pass the 20-second mark; the error view is now shown and the
            // progress view gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(View.VISIBLE, overlay.errorView.getVisibility());
            assertEquals(View.GONE, overlay.progressView.getVisibility());
        } finally {
            run.stop();
        }
    }
}
