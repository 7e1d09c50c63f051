package com.telbero.android.lib.controller.events.command;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.events.command.payload.Command;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides an interface to issue commands from the library.
 * The commands get posted as events to the app's event bus.
 */
public final class CommandDispatcher {

    /**
     * Sends a replacePage command via the event bus. The destination can be either
     * local or external URLs.
     *
     * @param src                            page URL
     * @param title                          page title
     * @param previewSrc                     page URL for the preview
     * @param nonUserInteractionViewChange   true if this called was triggered from native code
     *                                       and not by the user
     * @param fromWebView                    set if the call originated directly from within a
     *                                       WebView
     */
    public static void replacePage(String src, String title, String previewSrc,
                             boolean nonUserInteractionViewChange, String fromWebView) {
        Map<String, Object> params = new HashMap<>();
        params.put("src", src);
        params.put("title", title);
        params.put("previewSrc", previewSrc);
        params.put("nonUserInteractionViewChange", nonUserInteractionViewChange);
        params.put("fromWebView", fromWebView);

        postCommand(new Command("replacePage", params));
    }

    /**
     * Sends a setPage command via the event bus. The cacheOnly flag is always sent as false.
     *
     * @param pageId      page id
     * @param baseUrl     base url
     * @param maxAge      max age
     * @param cacheOnly   not used
     * @param fromWebView set if the command was sent directly from a webview
     */
    public static void setPage(
            String pageId,
            String baseUrl,
            Double maxAge,
            boolean cacheOnly,
            String fromWebView) {
        Map<String, Object> params = new HashMap<>();

        params.put("pageId", pageId);
        params.put("baseUrl", baseUrl);
        params.put("maxAge", maxAge);
        params.put("cacheOnly", false);
        params.put("fromWebView", fromWebView);

        postCommand(new Command("setPage", params));
    }

    /**
     * Sends a openScanner command via the event bus.
     *
     * @param src       the src
     * @param modes     the modes
     * @param fromWebView set, if the source is webview
     */
    public static void openScanner(
            String src,
            Map<String, Object> modes,
            String fromWebView) {
        Map<String, Object> params = new HashMap<>();
        params.put("src", src);
        params.put("modes", modes);
        params.put("fromWebView", fromWebView);

        postCommand(new Command("openScanner", params));
    }

    /**
     * Sends a command without any parameters.
     *
     * @param name the command name.
     */
    public static void sendCommand(String name) {
        // An empty map is sent so serialize always has a params object, giving e.g. name->{}.
        postCommand(new Command(name, new HashMap<String, Object>()));
    }

    /**
     * Dispatches a command via the event bus.
     *
     * @param cmd the command to dispatch
     */
    public static void postCommand(Command cmd) {
        CommandEvent event = new CommandEvent(cmd);
        AppContext.bridge.post(event);
    }
}
