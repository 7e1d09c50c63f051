/*
 * Checks ApiRequestManager and RequestTracker. A failed request shows the error dialog and is sent
 * again on dismissal; a replay that fails again stays queued; headers carry the device id and a
 * user agent with non-ASCII characters removed; and data and pipeline requests go untracked. One
 * test runs the whole app against a BackendServer data directory, while the others build the
 * manager directly with a lambda sender that records or fails each send. The AppConfig fields are
 * static, so the @After resets the ones these tests set.
 */
package com.telbero.android.lib.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.RequestTimer;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerTest;
import com.telbero.android.lib.core.bridge.command.CommandBatch;
import com.telbero.android.lib.core.network.bridge.server.BridgeCommands.CommandType;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestManagerTest {

    /**
     * Header maps captured by the sender that manager() builds, in send order.
     */
    private final List<HashMap> sent = new ArrayList<>();

    @After
    public void resetConfig() {
        AppConfig.userAgent = null;
        AppConfig.deviceId = null;
    }

    private int count(AppRun run, String command) throws Exception {
        int n = 0;
        for (BackendServer.Received r : run.backend.getReceived()) {
            // Counts received batches by the name of their first command only; any later commands
            // in a batch are ignored.
            n += command.equals(r.batch.getJSONArray("cmds").getJSONObject(0).getString("c")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aFailedRequestShowsTheErrorDialogAndIsSentAgainOnDismiss() throws Exception {
        // The data directory holds only appStart.json, so the getPage that follows start-up has no
        // answer file and is expected to fail.
        File data = Files.createTempDirectory("backend").toFile();
        Files.copy(new File(BackendServer.DEFAULT_DATA_DIR, "appStart.json").toPath(), new File(data, "appStart.json").toPath());
        AppRun run = new AppRun(data);
        try {
            run.launch();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            int failed = count(run, "getPage");
            // The second received batch is taken to be the failed getPage, and its URL is kept to
            // recognise the retried page later.
            String url = run.backend.getReceived().get(1).batch.getJSONArray("cmds").getJSONObject(0).getJSONObject("p").getString("url");

            // Adding getPage.json before the dismissal lets the replayed request succeed and run
            // its setPage for the same URL.
            Files.copy(new File(BackendServer.DEFAULT_DATA_DIR, "getPage.json").toPath(), new File(data, "getPage.json").toPath());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.settle();
            assertTrue(count(run, "getPage") > failed);
            assertTrue(SGCommandHandlerTest.performed().toString().contains("setPage {pageId=" + url + ","));
        } finally {
            run.stop();
        }
    }

    private ApiRequestManager manager() {
        return new ApiRequestManager((id, body, trackable, headers) -> sent.add(headers),
                new ActivityLauncher(), null, new RequestTracker(new RequestTimer()), null);
    }

    private static CommandBatch batch(String name, JSONObject p) throws Exception {
        return new CommandBatch(Collections.singletonList(new JSONObject().put("c", name).put("p", p)),
                new HashMap<String, String>(), "2.0");
    }

    @Test
    public void aReplayThatFailsAgainIsSentOnceAndStaysQueuedForTheNextDismissal() throws Exception {
        List<String> ids = new ArrayList<>();
        ApiRequestManager[] manager = new ApiRequestManager[1];
        // The sender fails the first two sends by calling onError synchronously and lets the third
        // through. The one-element array lets the lambda reach the manager it belongs to.
        manager[0] = new ApiRequestManager((id, body, trackable, headers) -> {
            ids.add(id);
            if (ids.size() < 3) {
                manager[0].onError(id, "down", 503);
            }
        }, new ActivityLauncher(), null, new RequestTracker(new RequestTimer()), listener -> { });
        // While an error is showing, sendRequest sends nothing and returns null; the request waits
        // for the dismissal.
        manager[0].onErrorShown();
        assertNull(manager[0].sendRequest(CommandType.GET_PAGE, batch("getPage", new JSONObject())));
        // The first dismissal replays the request once. That send fails again, since ids has size
        // 1, which is below 3, so the request stays queued rather than being retried at once.
        manager[0].onErrorDismissed();
        assertEquals(1, ids.size());
        // The second dismissal sends it again, and this send also fails, because 2 is still below
        // 3.
        manager[0].onErrorDismissed();
        assertEquals(2, ids.size());
    }

    @Test
    public void headersCarryTheDeviceIdAndAnAsciiUserAgent() throws Exception {
        AppConfig.deviceId = "d-1";
        AppConfig.userAgent = "Shop";
        // deviceName is static and shared across tests, so its value is saved and restored in
        // finally.
        String deviceName = AppConfig.deviceName;
        AppConfig.deviceName = "Pixél";
        try {
            manager().sendRequest(CommandType.GET_PAGE, batch("getPage", new JSONObject()));
        } finally {
            AppConfig.deviceName = deviceName;
        }
        HashMap headers = sent.get(0);
        assertEquals("d-1", headers.get("sg-device-id"));
        // The accented character is dropped from the device name, so Pixél appears as Pixl. The OS
        // version and code base come from AppConfig.
        assertEquals("Shop libshopgate/2.0 (Pixl " + AppConfig.osVersion + " Codebase:" + AppConfig.codeBase + ")",
                headers.get("User-Agent"));
    }

    @Test
    public void onlyDataAndPipelineRequestsAreUntrackedAndTheirSerialIsRead() throws Exception {
        RequestTracker tracker = new RequestTracker(new RequestTimer());
        assertFalse(tracker.isTrackable(CommandType.DATA_REQUEST));
        assertFalse(tracker.isTrackable(CommandType.PIPELINE_REQUEST));
        assertTrue(tracker.isTrackable(CommandType.GET_PAGE));
        // extractSerial reads p.serial from the batch's command and returns null when the field is
        // absent.
        assertEquals("7", tracker.extractSerial(batch("dataRequest", new JSONObject().put("serial", "7"))));
        assertNull(tracker.extractSerial(batch("dataRequest", new JSONObject())));
    }
}
