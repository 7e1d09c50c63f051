package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.DebugLogger;
import com.telbero.android.lib.controller.logger.upload.DebugLogSettings;
import com.telbero.android.lib.controller.logger.upload.TypedLogEvent;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The command handler which implements all the implementation references and the handler functions which will be executed, if the matching command is invoked by the webview.
 * The specification links allow to dispatch the commands method calls to this class without naming the methods in the webview.
 *
 */
public class SGCommandHandler_8_0 extends SGCommandHandler_7_0 {

    private static final String TAG = SGCommandHandler_8_0.class.getSimpleName();

    /**
     * The debug logging spec representation.
     *
     * @return Object
     */
    public Object setDebugLoggingEnabled_spec(final String cmd) {
        return new HashMap<String, Object>() {{

            put("+timeInterval", Double.class);
            // The intervals arrive as Doubles from the webview and are read as ints.
            put("+countInterval", Double.class);
            put("+ifError", List.class);
        }};
    }

    /**
     * Store the debug logging settings and start the logging process.
     *
     * @param cmd The action to execute.
     * @param params The method parameters.
     * @param view The callback webview to respond to.
     */
    public void setDebugLoggingEnabled(String cmd, Map<String, Object> params, SGWebView view) {

        // Absent keys are handled by SGCommandHandlerUtil.getIntValue. This method does no range
        // or null checks of its own.
        int countInterval = SGCommandHandlerUtil.getIntValue("countInterval", params);
        int timeInterval = SGCommandHandlerUtil.getIntValue("timeInterval", params);
        String[] ifError = SGCommandHandlerUtil.getArrayValue("ifError", params, String.class);

        // check debug logger state and create if missing
        if (AppContext.debugLogger == null) {
            // The logger is created lazily, so the first call to this command also starts debug
            // logging. Later calls reuse the same logger.
            AppContext.debugLogger = new DebugLogger(AppContext.appConfig);
        }

        // build the upload setting's object
        DebugLogSettings settings = new DebugLogSettings(countInterval, timeInterval, ifError);

        // create and add event to thread
        TypedLogEvent setSettingsEvent = new TypedLogEvent(settings);
        // The settings are queued as an event on the logger thread instead of being applied
        // directly, so they take effect asynchronously in queue order.
        AppContext.debugLogger.logThread.logEvent(setSettingsEvent);
    }
}
