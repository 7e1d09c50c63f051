/*
 * Tests debug logging that a setDebugLoggingEnabled command switches on. enable parses a version
 * 2.0 command collection and hands it to the command handler. Logger calls then write lines into
 * chunk files, and firstUpload polls the shared EventTracker.received list for the first upload
 * recorded. setUp empties that list and tearDown clears the static AppContext.debugLogger, so
 * neither an upload nor an enabled logger carries into the next test. The rotation test skips
 * commands and drives FileLogger directly on chunk files it sizes and dates itself.
 */
package com.telbero.android.lib.controller.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.file.FileLogger;
import com.telbero.android.lib.controller.tracking.EventTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * setDebugLoggingEnabled as the backend sends it: the log goes to chunk files that are uploaded
 * to the log endpoint (its stand-in records them).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {

    @Before
    public void setUp() {
        // The list is static, so without this firstUpload could return an upload left by an
        // earlier test.
        EventTracker.received.clear();
    }

    @After
    public void tearDown() {
        // The logger the command installs is static; clearing it stops later tests from logging
        // into chunk files.
        AppContext.debugLogger = null;
    }

    @Test
    public void loggingTheCountIntervalOfLinesUploadsThemAsAChunkFile() throws Exception {
        // With countInterval 5, logging lines is enough to trigger an upload; no error is needed.
        enable("{'countInterval':5}");
        for (int i = 0; i < 500; i++) {
            Logger.info("DebugTest", "line " + i);
        }
        EventTracker.Received upload = firstUpload();
        assertTrue(upload.file.getName().matches("debug\\d+\\.sglog"));
        // The count interval is at least 500: the first upload holds the lines logged so far.
        assertTrue(upload.body.contains("DebugTest: line 0\n"));
        assertTrue(upload.body.contains("DebugTest: line 498\n"));
        // An upload caused by the line count rather than by an error carries an empty
        // errorDescription.
        assertEquals("", upload.params.get("errorDescription"));
    }

    @Test
    public void anErrorUnderAnIfErrorTagIsUploadedAtOnceWithItsDescription() throws Exception {
        // Only an error logged under a tag in the ifError list (here Payment) triggers an
        // immediate upload.
        enable("{'ifError':['Payment']}");
        // The tag is not listed, so this error does not upload by itself, yet the later upload
        // body still contains it because the chunk's text is sent.
        Logger.error("Other", "not listed");
        Logger.error("Payment", "card declined");
        EventTracker.Received upload = firstUpload();
        assertTrue(upload.body.contains("Other: not listed"));
        // The description is the tag and message joined by ": ", with " [debug log]" appended.
        assertEquals("Payment: card declined [debug log]", upload.params.get("errorDescription"));
    }

    /** Past 5 MiB the log moves to the next chunk (after 20 comes 1); at most four are kept. */
    @Test
    public void chunksRotatePastTheSizeLimitAndAtMostFourAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The chunks are backdated a minute in one-second steps, so their modification times order
        // them from 16 (oldest) to 20 (newest).
        long time = System.currentTimeMillis() - 60000;
        for (int i = 16; i <= 20; i++) {
            File file = new File(context.getFilesDir(), "debug" + i + ".sglog");
            try (RandomAccessFile chunk = new RandomAccessFile(file, "rw")) {
                // Only debug20 exceeds 5 MiB (5,242,881 bytes against 5,242,880), so saving has to
                // move on; after 20 the numbering wraps to debug1.
                chunk.setLength(i == 20 ? 5 * 1024 * 1024 + 1 : 10);
            }
            file.setLastModified(time + i * 1000);
        }
        ByteArrayOutputStream buffer = FileLogger.newBuffer();
        buffer.write("new\n".getBytes(StandardCharsets.UTF_8));

        new FileLogger("debug", context).saveBuffer(buffer);

        TreeSet<String> names = new TreeSet<>();
        for (String name : context.getFilesDir().list()) {
            if (name.startsWith("debug")) {
                names.add(name);
            }
        }
        // The TreeSet sorts names as strings, so debug1 comes first. The two oldest chunks, 16 and
        // 17, were deleted, leaving four.
        assertEquals("[debug1.sglog, debug18.sglog, debug19.sglog, debug20.sglog]", names.toString());
        // 4 bytes is exactly the UTF-8 "new\n", so the new chunk holds only the saved buffer.
        assertEquals(4, new File(context.getFilesDir(), "debug1.sglog").length());
    }

    private static void enable(String params) {
        // Gson reads the single-quoted JSON because its fromJson parses leniently.
        Map collection = new Gson().fromJson(
                "{'ver':'2.0','cmds':[{'c':'setDebugLoggingEnabled','p':" + params + "}]}", Map.class);
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(collection, null);
    }

    private static EventTracker.Received firstUpload() throws InterruptedException {
        // The upload happens off the test thread, so this polls for up to 500 × 10 ms, about 5 s.
        // If nothing arrives, get(0) throws.
        for (int i = 0; i < 500 && EventTracker.received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return EventTracker.received.get(0);
    }
}
