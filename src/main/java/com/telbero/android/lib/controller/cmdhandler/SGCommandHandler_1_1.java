/*
 * Handles navigation, cache, scanner, resource monitoring and app lifecycle commands sent from web
 * views. Many handlers read their arguments from the map, check the required ones and log a debug
 * message when one is missing. The cache, tab and page handlers work in two steps, in order: first
 * they post a Command of the same name to CommandDispatcher, carrying the calling web view's
 * source as fromWebView, and then they call the activity or navigation controller to act. Each
 * _spec method maps argument names to the Java type the handler casts to, so a value of another
 * type fails at that cast with a ClassCastException.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.os.Build;

import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.controller.events.command.CommandDispatcher;
import com.telbero.android.lib.controller.events.command.payload.Command;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.scanner.ScannerManager;
import com.telbero.android.lib.config.DeviceInfo;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SGCommandHandler_1_1 extends SGCommandHandler_1_0 {
	private String TAG = getClass().getSimpleName();

	@Override
    public Object clearCache_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("+keys", List.class);
        }};
    }
	@Override
	public void clearCache( String cmdName, Map<String, Object> args, SGWebView webView ) {
		@SuppressWarnings("unchecked")
		List<String> keys = (List<String>) args.get("keys");
		// An empty key list is turned into null, so an empty list and an absent one are handled
		// alike by both the posted command and the activity call. A non-empty list such as
		// ["a","b"] passes through unchanged.
		if ( keys != null && keys.isEmpty() ) {
			keys = null;
		}

		String fromWebView = null;
		if (webView != null) {
			// The calling web view's source from getmSrc() is sent along as fromWebView; it stays
			// null when the command has no web view.
			fromWebView = webView.getmSrc();
		}
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keys", keys);
        params.put("fromWebView", fromWebView);
        // The command is posted before the activity call below, so the dispatcher sees the request
        // ahead of the actual clearing.
        CommandDispatcher.postCommand(new Command("clearCache", params));

		AppContext.getActivity().clearCache(webView, keys, null);
	}

	@Override
    public Object stopMonitoringResources_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("onCompletion", List.class);
            put("+timeout", Double.class);
        }};
    }
	@Override
    public void stopMonitoringResources( String cmdName, Map<String, Object> args, SGWebView webView ) {
        @SuppressWarnings("unchecked")
        List<String> onCompletion = (List<String>) args.get("onCompletion");
        // A missing timeout becomes 0.0; a present value must be a Double, or the cast throws.
        Double timeout = args.get("timeout") != null ? (Double) args.get("timeout") : 0d;

		// onCompletion is required; without it nothing is stopped and only a debug line is logged.
		if (onCompletion != null) {
            AppContext.getActivity().appController.resourceMonitorManager.stopMonitoring(webView, onCompletion, timeout);
		} else {
			Logger.debug(TAG, "The command 'stopMonitoringResources' is not valid");
		}
	}

    public Object performCommandsAfterDelay_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("!cmds", List.class);
            put("delay", Double.class);
        }};
    }
    public void performCommandsAfterDelay( String cmdName, Map<String, Object> args, SGWebView webView ) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> commands = (List<Map<String, Object>>) args.get("cmds");
        Double delay = (Double) args.get("delay");

		// Both cmds and delay must be present, or the command is rejected; delay is passed on as a
		// Double without any conversion.
		if (commands != null && delay != null) {
			// Scheduling is done by the inherited three-argument overload (web view, commands,
			// delay), which differs in signature from this handler.
			super.performCommandsAfterDelay(webView, commands, delay);
		} else {
			Logger.debug(TAG, "The command 'performCommandsAfterDelay' is not valid.");
		}
	}

    public Object setConnectionLossMonitoringEnabled_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("enabled", Double.class);
        }};
    }
    public void setConnectionLossMonitoringEnabled( String cmdName, Map<String, Object> args, SGWebView webView ) {
		Logger.debug(TAG, "There is no implementation for command 'setConnectionLossMonitoringEnabled' in this version.");
	}

    public Object terminateApp_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("sendLog", Boolean.class);
        }};
    }
	/**
	 * Shuts down the app controller first and then closes the activity, but only if it is still
	 * alive. finishAndRemoveTask() exists only from Lollipop on, so older devices instead finish
	 * the activity and end the process with System.exit(0). On newer devices the process is not
	 * exited here.
	 */
	public void terminateApp( String cmdName, Map<String, Object> args, SGWebView webView ) {
		AppContext.getActivity().appController.shutdown();

		Activity activity = AppContext.getActivity();
        if (ActivityLauncher.isActivityAlive(activity)) {
            if (!DeviceInfo.isAtLeastSdk(Build.VERSION_CODES.LOLLIPOP)) {
                activity.finish();
                System.exit(0);
            } else {
                activity.finishAndRemoveTask();
            }
        }
	}

    public Object cleanTab_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("+targetTab", String.class);
        }};
    }
    public void cleanTab( String cmdName, Map<String, Object> args, SGWebView webView ) {
        // targetTab is optional and not validated; a null value is forwarded to both the
        // dispatcher and the navigation controller.
        String targetTab = (String) args.get("targetTab");

		String fromWebView = null;
		if (webView != null) {
			fromWebView = webView.getmSrc();
		}
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("targetTab", targetTab);
        params.put("fromWebView", fromWebView);
        CommandDispatcher.postCommand(new Command("cleanTab", params));

		AppContext.getActivity().getNavigationController().cleanTab(webView, targetTab);
	}

	@Override
    public Object showTab_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("targetTab", String.class);
            put("+transition", String.class);
            put("+speedFactor", Double.class);
        }};
    }
	@Override
    public void showTab( String cmdName, Map<String, Object> args, SGWebView webView ) {
        String targetTab = (String) args.get("targetTab");
        String transition = (String) args.get("transition");
        Double speedFactor = (Double) args.get("speedFactor");
        // speedFactor reaches the navigation controller as text: 1.5 becomes "1.5", a value of 2
        // parsed as a Double becomes "2.0", and an absent value stays null.
        String speedFactorText = speedFactor != null ? speedFactor.toString() : null;

		if (targetTab != null) {
			String fromWebView = null;
			if (webView != null) {
				fromWebView = webView.getmSrc();
			}
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("targetTab", targetTab);
            params.put("transition", transition);
            // The posted command carries targetTab, transition and fromWebView but not
            // speedFactor.
            params.put("fromWebView", fromWebView);
            CommandDispatcher.postCommand(new Command("showTab", params));

			AppContext.getActivity().getNavigationController().showTab(targetTab, transition, speedFactorText, true);
		} else {
			Logger.debug(TAG, "The command 'showTab' is not valid.");
		}
	}

	@Override
    public Object openPage_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("src", String.class);
            put("+title", String.class);
            put("+previewSrc", String.class);
            put("+previewParams", Map.class);
            put("+targetTab", String.class);
            put("+navigationBarParams", Map.class);
            put("+emulateBrowser", Boolean.class);
            put("+animated", Boolean.class);
        }};
    }
	@Override
    public void openPage( String cmdName, Map<String, Object> args, SGWebView webView ) {
        String src = (String) args.get("src");
        String targetTab = (String) args.get("targetTab");

        String title = (String) args.get("title");
        String previewSrc = (String) args.get("previewSrc");
        @SuppressWarnings("unchecked")
        Map<String, Object> previewParams = (Map<String, Object>) args.get("previewParams");

        @SuppressWarnings("unchecked")
        Map<String, Object> navigationBarParams = (Map<String, Object>) args.get("navigationBarParams");
        // Absent preview and navigation bar params become empty JSONObjects rather than null, so
        // openPage always receives objects.
        JSONObject previewParamsJson = previewParams != null ? new JSONObject(previewParams) : new JSONObject();
		JSONObject navigationBarParamsJson = navigationBarParams != null ? new JSONObject(navigationBarParams) : new JSONObject();

        Boolean emulateBrowser = (Boolean) args.get("emulateBrowser");
        Boolean animated = (Boolean) args.get("animated");
		// The boxed flags default to false when omitted, so a missing emulateBrowser or animated
		// is never unboxed from null.
		boolean emulateBrowser_ = false;
		if (emulateBrowser != null) {
			emulateBrowser_ = emulateBrowser;
		}
		boolean animated_ = false;
		if (animated != null) {
			animated_ = animated;
		}

		if (src != null) {
			String fromWebView = null;
			if (webView != null) {
				fromWebView = webView.getmSrc();
			}
            // Only src, title, previewSrc, targetTab and fromWebView go into the posted command;
            // the two param objects and the two flags reach only the navigation controller.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("src", src);
            params.put("title", title);
            params.put("previewSrc", previewSrc);
            params.put("targetTab", targetTab);
            params.put("fromWebView", fromWebView);
            CommandDispatcher.postCommand(new Command("openPage", params));

			AppContext.getActivity().getNavigationController().openPage(webView, src, targetTab, title, previewSrc, previewParamsJson, navigationBarParamsJson, emulateBrowser_, animated_);
		} else {
			Logger.debug(TAG, "The command 'openPage' is not valid.");
		}
	}

    public Object setPreferredStatusBarStyle_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("style", String.class);
        }};
    }
    public void setPreferredStatusBarStyle( String cmdName, Map<String, Object> args, SGWebView webView ) {
	}

	@Override
    public Object openScanner_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("src", String.class);
            put("+eventParams", Map.class);
            put("+animation", String.class);
            put("+modes", Map.class);
        }};
    }
	@Override
    public void openScanner( String cmdName, Map<String, Object> args, SGWebView webView ) {
        String src = (String) args.get("src");
        Object eventParams = args.get("eventParams");
        // eventParams of any type is serialized to a JSON string with Gson. For example, a map
        // {id: 7.0} becomes {"id":7.0}, and an absent value gives null.
        String eventParamsJson = eventParams != null ? new Gson().toJson(eventParams) : null;
        String animation = (String) args.get("animation");
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) args.get("modes");

		if (src != null) {
			CommandDispatcher.openScanner(src, params, webView != null?webView.getmSrc():null);

			// Clears any scan target left in scanState before the new scanner is shown.
			AppContext.getActivity().appController.scanState.setScanTarget(null);
            ScannerManager scannerManager = AppContext.getActivity().getController().getScannerManager();
			scannerManager.showScanner(AppContext.getActivity().getPageContainer(), src, eventParamsJson, animation, params);
		} else {
			Logger.debug(TAG, "The command 'openScanner' is not valid.");
		}
	}

    public Object scannerCaptureImage_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("height", Double.class);
            put("width", Double.class);
            put("+format", String.class);
            put("requestId", String.class);
        }};
    }
    public void scannerCaptureImage( String cmdName, Map<String, Object> args, SGWebView webView ) {
        String requestId = (String) args.get("requestId");
        Double height  = (Double) args.get("height");
        Double width = (Double) args.get("width");
        String format = (String) args.get("format");

		if (webView != null && requestId != null && height != null && width != null) {
            ScannerManager scannerManager = AppContext.getActivity().getController().getScannerManager();
            // Dimensions arrive as Doubles and are truncated toward zero by intValue(), so 320.9
            // becomes 320; captureImage takes height before width.
            int width_ = width.intValue();
            int height_ = height.intValue();

            // When no scanner is open, the request is ignored and nothing is logged.
            if (scannerManager.scanner != null) {
				scannerManager.scanner.captureImage(requestId, height_, width_, format);
			}
		} else {
			Logger.debug(TAG, "The command 'scannerCaptureImage' is not valid.");
		}
	}
}
