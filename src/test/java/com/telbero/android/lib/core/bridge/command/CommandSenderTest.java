/*
 * Checks start-up traffic: the appStart request's parameters and headers, and that each command
 * listed in the default appStart.json has been performed. It also checks how a second start first
 * replays the cached boot app and then runs the fresh answer. startCommands reads the command
 * names from BackendServer.DEFAULT_DATA_DIR, and count matches the lines from
 * SGCommandHandlerTest.performed() by command name. The last test copies the data files to a
 * temporary directory so it can rewrite appStart.json, and wraps AppContext.cacheStore in a proxy
 * that delays the boot-app read, restoring the real store afterwards.
 */
package com.telbero.android.lib.core.bridge.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.telbero.android.app25379.R;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerTest;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;
import com.telbero.android.run.AppRun;
import com.telbero.android.stubs.backend.BackendServer;

import java.io.File;
import java.lang.reflect.Proxy;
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
        // The ${baseUrl} placeholders are filled with the running server's URL before parsing, and
        // only each command's c field is kept.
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
            // Requiring a space after the name stops one command name that is a prefix of another
            // from counting the other's lines.
            n += line.startsWith(name + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void appStartGoesOutAndTheAnswersCommandsRun() throws Exception {
        AppRun run = new AppRun();
        // Clearing the device id makes this a first contact, so appStart must go out without
        // sg-device-id.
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
            // Finishing the activity and launching again simulates a second start, whose appStart
            // is expected to carry bootAppIdentifier from the cache.
            run.page.finish();
            ShadowLog.clear();
            // The count of requests before the relaunch is the index of the second start's first
            // request.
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
            // An empty pendingCommands on the shadow session shows that no command is still held
            // back for the replay.
            assertTrue(run.page.appController.getShadowSession().pendingCommands.isEmpty());
            assertFalse(run.page.appController.getShadowSession().commandsDone);
        } finally {
            run.stop();
        }
    }

    @Test
    public void onASecondStartTheReplayRunsBeforeTheFreshAnswer() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        // Copying every default file lets this test rewrite appStart.json without touching the
        // shared directory.
        for (File file : BackendServer.DEFAULT_DATA_DIR.listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        AppRun run = new AppRun(data);
        final CacheStore store = AppContext.cacheStore;
        try {
            run.launch();
            run.page.finish();
            // The new answer sets and opens a page of its own, so its commands can be told apart
            // from the replayed home page.
            Files.write(new File(data, "appStart.json").toPath(), ("[{\"c\": \"setPage\", \"p\": {\"pageId\": \"${baseUrl}pages/fresh.html\","
                    + " \"baseUrl\": \"${baseUrl}\", \"content\": \"<p>fresh</p>\"}}, {\"c\": \"openPage\", \"p\": {\"src\": \"${baseUrl}pages/fresh.html\"}}]").getBytes());
            // The replay's read of the boot app is held back, so that an answer to a request sent
            // before it would surely come first.
            AppContext.cacheStore = (CacheStore) Proxy.newProxyInstance(CacheStore.class.getClassLoader(),
                    new Class<?>[] {CacheStore.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getBootAppData")) {
                            Thread.sleep(1500);
                        }
                        // Every other method, and getBootAppData after its delay, passes straight
                        // through to the real store.
                        return method.invoke(store, args);
                    });
            ShadowLog.clear();
            int before = run.backend.getReceived().size();
            run.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // The main looper runs only once the answer is in, so the answer meets the replay.
            for (int i = 0; i < 100 && run.backend.getReceived().size() == before; i++) {
                Thread.sleep(50);
            }
            // After the poll, which waits up to 100 times 50 ms for the new request, half a second
            // more lets the answer arrive before the looper is settled.
            Thread.sleep(500);
            run.settle();

            String base = run.backend.getBaseUrl();
            List<String> ran = SGCommandHandlerTest.performed();
            // The expected order is replayed home, then fresh setPage, then fresh openPage.
            // indexOf gives -1 for a missing line, which the home >= 0 check and the strict
            // comparisons reject.
            int home = ran.indexOf("openPage {src=" + base + "pages/home.html, title=Home}");
            int setPage = ran.indexOf("setPage {pageId=" + base + "pages/fresh.html, baseUrl=" + base + ", content=<p>fresh</p>}");
            int fresh = ran.indexOf("openPage {src=" + base + "pages/fresh.html}");
            assertTrue(ran.toString(), home >= 0 && home < setPage && setPage < fresh);
            // The fresh page's openPage waited for the replayed boot app to be done.
            assertTrue(ShadowLog.getLogsForTag("SGCommandHandler").stream()
                    .anyMatch(item -> item.msg.equals("1 command(s) wait until the cached boot app is done.")));
            // The top page of the first navigation stack must be the fresh page, so the held-back
            // openPage took effect.
            ViewGroup content = run.page.findViewById(R.id.viewGroupMainContent);
            assertEquals(base + "pages/fresh.html",
                    ((SGNavigationStackView) content.getChildAt(0)).getTopPage().getWebView().getmSrc());
        } finally {
            AppContext.cacheStore = store;
            run.stop();
        }
    }
}
