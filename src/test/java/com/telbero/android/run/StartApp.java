package com.telbero.android.run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.stubs.backend.BackendServer;
import com.telbero.android.view.SGStartupPage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as a user does, against the backend stand-in
 * on this machine, prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_DATA_DIR);
        String url = backend.start();
        try {
            // The server-config values, as a development build's config dialog saves them.
            AppConfig.isServerConfigEnabled = true;
            AppContext.preferences.putString("sg_sp_app_config_api_server_url", url);
            AppContext.preferences.putInt("sg_sp_app_config_saved_config", 1);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class, launcher).setup().get();
            settle(backend);

            System.out.println("== backend received");
            for (BackendServer.Received r : backend.getReceived()) {
                System.out.println(r.batch);
            }
            View root = page.getWindow().getDecorView();
            System.out.println("== screen");
            print(root, "");
            screenshot(root, new File("target/start-screen.png"));
        } finally {
            backend.stop();
        }
    }

    /** Runs the main looper until the start-up exchange has been answered and handled. */
    private static void settle(BackendServer backend) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 20) {
            int before = backend.getReceived().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            quiet = backend.getReceived().isEmpty() || backend.getReceived().size() != before ? 0 : quiet + 1;
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + v.getId();
        }
        String line = indent + v.getClass().getSimpleName() + id;
        if (v instanceof WebView) {
            line += " url=" + ((WebView) v).getUrl() + " title=" + ((WebView) v).getTitle();
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }
}
