/*
 * Launches the app through AppRun under Robolectric with native graphics enabled, then prints four
 * reports: the batches the local BackendServer received, the messages logged under the
 * SGCommandHandler tag, the left drawer's lock mode, and an indented tree of the visible views. It
 * then draws the window's decor view into target/start-screen.png. launch must run before anything
 * reads run.backend or the page. stop sits in a finally block, so the run is torn down even when
 * printing or writing the image throws. print walks the view tree depth-first, and screenshot
 * renders the same root.
 */
package com.telbero.android.run;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbero.android.app25379.R;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerLayout;
import com.telbero.android.stubs.backend.BackendServer;
import com.telbero.android.view.SGStartupPage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start command (see README): launches the app as a user does, against the backend stand-in
 * on this machine, prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            SGStartupPage page = run.launch();
            System.out.println("== backend received");
            for (BackendServer.Received r : run.backend.getReceived()) {
                System.out.println(r.batch);
            }
            System.out.println("== commands run");
            // ShadowLog keeps the Log calls made during the run, so this lists every message
            // logged under that tag, in order.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SGCommandHandler")) {
                System.out.println(item.msg);
            }
            View root = page.getWindow().getDecorView();
            SGDrawerLayout drawer = page.findViewById(R.id.drawer_layout);
            // The LOCK_MODE_LOCKED_CLOSED constant is printed beside the mode so the bare number
            // can be read.
            System.out.println("== drawer lock mode " + drawer.getDrawerLockMode(Gravity.LEFT)
                    + " (" + DrawerLayout.LOCK_MODE_LOCKED_CLOSED + " = locked closed)");
            System.out.println("== screen");
            print(root, "");
            // mkdirs returns false when the folder already exists, and that result is ignored; it
            // only ensures FileOutputStream can create the file.
            new File("target").mkdirs();
            screenshot(root, new File("target/start-screen.png"));
        } finally {
            run.stop();
        }
    }

    private static void print(View v, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids of zero or less, such as View.NO_ID (-1), get no label. An id with no resource
            // entry, for example one from View.generateViewId, throws NotFoundException and is
            // shown as its number, e.g. " #5".
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + v.getId();
        }
        String line = indent + v.getClass().getSimpleName() + id;
        if (v instanceof TextView) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        if (v instanceof WebView) {
            line += " url=" + ((WebView) v).getUrl() + " title=" + ((WebView) v).getTitle();
            // Robolectric loads nothing: for page content handed over as data, show its base URL
            // and the <title> that a web engine would take as the page's title.
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            if (data != null) {
                // The non-greedy group takes only the first title. Without DOTALL, a title split
                // across lines does not match, so null is printed. If data.data is null,
                // String.valueOf turns it into "null".
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(String.valueOf(data.data));
                line += " | content for " + data.baseUrl + " title=" + (title.find() ? title.group(1) : null);
            }
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level deeper adds two spaces of indent, so a grandchild of the root starts with
            // four spaces.
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // Bitmap.createBitmap throws for zero width or height, which an unlaid-out root has.
        // Math.max then yields a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }
}
