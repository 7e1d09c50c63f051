package com.telbero.android.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.stubs.backend.BackendServer;
import com.telbero.android.view.SGStartupPage;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does, against the backend stand-in on this machine; shared by the
 * start command and the tests that need a started app.
 */
public final class AppRun {

    public final BackendServer backend;
    public SGStartupPage page;
    private ActivityController<SGStartupPage> controller;

    /** Starts the stand-in and saves its address as the server-config dialog does. */
    public AppRun() throws IOException {
        this(BackendServer.DEFAULT_DATA_DIR);
    }

    /** As above, with the stand-in answering from the data files in dataDir. */
    public AppRun(java.io.File dataDir) throws IOException {
        backend = new BackendServer(dataDir);
        String url = backend.start();
        // The same preference values the server-config dialog saves, pointing the app at this
        // backend.
        AppConfig.isServerConfigEnabled = true;
        AppContext.preferences.putString("sg_sp_app_config_api_server_url", url);
        AppContext.preferences.putInt("sg_sp_app_config_saved_config", 1);
        // AppContext builds its private services on first use, once per process; an earlier
        // test's run (same JVM) must not hand this run its command client, queue or bus.
        try {
            for (java.lang.reflect.Field f : AppContext.class.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && java.lang.reflect.Modifier.isPrivate(m)
                        && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the startup page from the launcher intent and waits for the start-up exchange. */
    public SGStartupPage launch() throws InterruptedException {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle();
        return page;
    }

    /** Opens the startup page from the given intent (launcher, notification, link); no settling. */
    public SGStartupPage start(Intent intent) {
        // setup runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(SGStartupPage.class, intent).setup();
        page = controller.get();
        return page;
    }

    /** Hands an intent to the running startup page (singleTask: onNewIntent). */
    public void newIntent(Intent intent) {
        controller.newIntent(intent);
    }

    /** Runs the main looper until the backend has been quiet for a second (15 s at most). */
    public void settle() throws InterruptedException {
        // The loop stops after 20 quiet rounds of 50 ms real sleep each (about a second), or after
        // 15 s.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 20) {
            int before = backend.getReceived().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the backend's threads time to answer requests.
            Thread.sleep(50);
            // Until the first request arrives nothing counts as quiet, so a start that sends
            // nothing waits the full 15 s.
            quiet = backend.getReceived().isEmpty() || backend.getReceived().size() != before ? 0 : quiet + 1;
        }
    }

    /** Runs a command collection as the backend's answer (webView null) or a page's (webView set). */
    public void perform(String collectionJson, SGWebView webView) {
        // Gson turns the JSON into a Map, with numbers as doubles.
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(
                new Gson().fromJson(collectionJson, Map.class), webView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The parameters of each command of that name the backend received, in order. */
    public java.util.List<org.json.JSONObject> received(String command) throws org.json.JSONException {
        java.util.List<org.json.JSONObject> params = new java.util.ArrayList<org.json.JSONObject>();
        for (BackendServer.Received r : backend.getReceived()) {
            // Only the first command of each batch is matched.
            org.json.JSONObject c = r.batch.getJSONArray("cmds").getJSONObject(0);
            if (command.equals(c.getString("c"))) {
                params.add(c.getJSONObject("p"));
            }
        }
        return params;
    }

    /** The first web view of the screen (the page a test plays). */
    public SGWebView webView() {
        return findWebView(page.getWindow().getDecorView());
    }

    private static SGWebView findWebView(android.view.View view) {
        if (view instanceof SGWebView) {
            return (SGWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SGWebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void stop() {
        backend.stop();
        // The flag is static and would carry into the next test.
        AppConfig.isServerConfigEnabled = false;
    }
}
