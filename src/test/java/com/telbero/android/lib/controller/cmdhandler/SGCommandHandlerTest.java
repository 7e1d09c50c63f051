/*
 * Checks that SGCommandHandler drops a command it does not know or whose parameters fail, reports
 * it through EventTracker, and still runs the rest of the batch. It also calls checkParameters
 * directly against a hand-built spec. performed collects the handler's "perform command: " log
 * lines from ShadowLog, so the log has to be cleared before the batch under test.
 */
package com.telbero.android.lib.controller.cmdhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbero.android.lib.controller.tracking.EventTracker;
import com.telbero.android.run.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SGCommandHandlerTest {

    /** The commands the handler ran, with their parameters, in order. */
    public static List<String> performed() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SGCommandHandler")) {
            if (item.msg.startsWith("perform command: ")) {
                // The prefix is cut off, leaving entries like "openPage {src=..., title=A}" as the
                // parameter map prints.
                lines.add(item.msg.substring("perform command: ".length()));
            }
        }
        return lines;
    }

    @Test
    public void unknownCommandsAndBadParametersAreReportedAndTheRestRun() throws Exception {
        AppRun run = new AppRun();
        try {
            run.launch();
            // Clearing the log and the tracker after launch keeps startup commands and earlier
            // reports out of what is checked.
            ShadowLog.clear();
            EventTracker.received.clear();
            run.perform("{\"cmds\":[{\"c\":\"noSuchCommand\",\"p\":{}},"
                    + "{\"c\":\"openPage\",\"p\":{\"title\":\"no src\"}},"
                    + "{\"c\":\"openPage\",\"p\":{\"src\":\"" + run.backend.getBaseUrl() + "pages/a.html\",\"title\":\"A\"}}]}", null);

            List<String> ran = performed();
            // The only command that ran is the third, whose parameters are complete.
            assertEquals("openPage {src=" + run.backend.getBaseUrl() + "pages/a.html, title=A}", ran.get(0));
            assertFalse(ran.toString(), ran.toString().contains("noSuchCommand") || ran.toString().contains("no src"));
            String reports = "";
            // Reports arrive asynchronously, so the loop polls up to 50 times at 20 ms, about one
            // second, until both reports appear in the concatenated params.
            for (int i = 0; i < 50 && !(reports.contains("noSuchCommand") && reports.contains("'src'")); i++) {
                Thread.sleep(20);
                reports = String.valueOf(EventTracker.received.stream().map(r -> r.params.toString()).reduce("", String::concat));
            }
            assertTrue(reports, reports.contains("unknown command 'noSuchCommand'"));
            assertTrue(reports, reports.contains("missing required parameter 'src'"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void parametersAreCheckedAgainstTheSpec() {
        Map<String, Object> item = map("id", Double.class);
        Map<String, Object> spec = map("src", String.class);
        // A "+" prefix marks an optional key: delay and target are absent at first and the check
        // still passes.
        spec.put("+delay", Double.class);
        // A list in the spec gives the spec for each element of the list; a "!" prefix marks a
        // required key, as the last assertion shows.
        spec.put("!items", new ArrayList<Object>(Arrays.asList(item)));
        spec.put("+target", item);
        Map<String, Object> p = map("src", "x");
        p.put("items", Arrays.asList(map("id", 1.0)));
        // null means the parameters match the spec.
        assertNull(SGCommandHandler.checkParameters(spec, p));

        p.put("delay", "1");
        // A wrong type yields a message naming the expected class by its simple name.
        assertEquals("parameter 'delay' must be Double", SGCommandHandler.checkParameters(spec, p));
        p.remove("delay");
        p.put("target", map("id", "1"));
        // An error inside a nested map names the inner key 'id', not 'target'.
        assertEquals("parameter 'id' must be Double", SGCommandHandler.checkParameters(spec, p));
        p.remove("target");
        p.put("items", Arrays.asList(map("id", 1.0), map("other", 1.0)));
        // Every list element is checked, so the second element, which lacks id, fails.
        assertEquals("missing required parameter 'id'", SGCommandHandler.checkParameters(spec, p));
        p.remove("items");
        assertEquals("missing required parameter 'items'", SGCommandHandler.checkParameters(spec, p));
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }
}
