package com.telbero.android.lib.core.bridge.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerTest;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommandSenderTest {

    /** The command names of the stand-in's answer to appStart. */
    private static List<String> startCommands(AppRun run) throws Exception {
        String text = new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_DIR, "appStart.json").toPath()));
        JSONArray cmds = new JSONArray(text.replace("${baseUrl}", run.backend.getBaseUrl()));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cmds.length(); i++) {
            names.add(cmds.getJSONObject(i).getString("c"));
        }
        return names;
    }

    private static int count(List<String> ran, String name) {
        int n = 0;
        for (String line : ran) {
            n += line.startsWith(name + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void appStartGoesOutAndTheAnswersCommandsRun() throws Exception {
        AppRun run = new AppRun();
        AppConfig.deviceId = null;
        try {
            run.launch();
            BackendServer.Received first = run.backend.getReceived().get(0);
            JSONObject appStart = first.batch.getJSONArray("cmds").getJSONObject(0);
            assertEquals("appStart", appStart.getString("c"));
            JSONObject p = appStart.getJSONObject("p");
            assertEquals("app25379", p.getString("appIdentifier"));
            assertEquals("android", p.getString("codebase"));
            assertTrue(p.has("apiKey"));
            assertEquals("android", p.getJSONObject("device").getJSONObject("os").getString("platform"));
            assertEquals("app25379", first.headers.get("sg-app-identifier"));
            assertEquals("android", first.headers.get("sg-codebase"));
            assertEquals("android-phone", first.headers.get("sg-device-type"));
            assertFalse(first.headers.containsKey("sg-device-id"));
            // The device id the first answer handed out goes with the next request.
            assertNotNull(run.backend.getReceived().get(1).headers.get("sg-device-id"));

            List<String> ran = SGCommandHandlerTest.performed();
            for (String name : startCommands(run)) {
                assertTrue(ran.toString(), count(ran, name) > 0);
            }
            assertTrue(ran.toString(), ran.contains("openPage {src=" + run.backend.getBaseUrl() + "pages/home.html, title=Home}"));
        } finally {
            AppConfig.deviceId = null;
            run.stop();
        }
    }

    @Test
    public void aSecondStartReplaysTheCachedBootApp() throws Exception {
        AppRun run = new AppRun();
        try {
            run.launch();
            run.page.finish();
            ShadowLog.clear();
            int before = run.backend.getReceived().size();
            run.launch();

            JSONObject second = run.backend.getReceived().get(before).batch.getJSONArray("cmds").getJSONObject(0);
            assertEquals("appStart", second.getString("c"));
            assertTrue(second.getJSONObject("p").has("bootAppIdentifier"));
            // Each start-up command ran twice: from the cached boot app and from the answer.
            List<String> ran = SGCommandHandlerTest.performed();
            for (String name : startCommands(run)) {
                assertEquals(ran.toString(), 2, count(ran, name));
            }
            assertTrue(run.page.appController.getShadowSession().pendingCommands.isEmpty());
            assertFalse(run.page.appController.getShadowSession().commandsDone);
        } finally {
            run.stop();
        }
    }
}
