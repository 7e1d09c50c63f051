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

/**
 * Starts the app as a user does, against the backend stand-in on this machine; shared by the
 * start command and the tests that need a started app.
 */
public final class AppRun {

    public final BackendServer backend = new BackendServer(BackendServer.DEFAULT_DATA_DIR);
    public SGStartupPage page;

    /** Starts the stand-in and saves its address as the server-config dialog does. */
    public AppRun() throws IOException {
        String url = backend.start();
        AppConfig.isServerConfigEnabled = true;
        AppContext.preferences.putString("sg_sp_app_config_api_server_url", url);
        AppContext.preferences.putInt("sg_sp_app_config_saved_config", 1);
    }

    /** Opens the startup page from the launcher intent and waits for the start-up exchange. */
    public SGStartupPage launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        page = Robolectric.buildActivity(SGStartupPage.class, launcher).setup().get();
        settle();
        return page;
    }

    /** Runs the main looper until the backend has been quiet for a second (15 s at most). */
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 20) {
            int before = backend.getReceived().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            quiet = backend.getReceived().isEmpty() || backend.getReceived().size() != before ? 0 : quiet + 1;
        }
    }

    /** Runs a command collection as the backend's answer (webView null) or a page's (webView set). */
    public void perform(String collectionJson, SGWebView webView) {
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(
                new Gson().fromJson(collectionJson, Map.class), webView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        backend.stop();
    }
}
