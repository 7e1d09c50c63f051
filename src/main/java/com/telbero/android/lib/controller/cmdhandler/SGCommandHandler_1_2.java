/*
 * Handles the two web-side replies to a deep link, matched by a serial number stored on the app's
 * DeepLinkHandler. deepLinkResponse stores the incoming serial and runs the returned commands.
 * deepLinkResponseFinished hides the interjection overlay only when its serial matches the stored
 * one, and then resets the stored serial to -1. For the overlay to be hidden, the response must
 * therefore arrive before the finished call with the same serial.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.view.View;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SGCommandHandler_1_2 extends SGCommandHandler_1_1 {
	private static final String TAG = SGCommandHandler_1_2.class.getSimpleName();

	public SGCommandHandler_1_2() {}

    public Object deepLinkResponse_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("linkSerial", Double.class);
            put("cmds", List.class);
        }};
    }
    public void deepLinkResponse( String cmdName, Map<String, Object> args, SGWebView webView ) {
        Double linkSerial = (Double) args.get("linkSerial");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> commands = (List<Map<String, Object>>) args.get("cmds");

		if (linkSerial != null && commands != null) {

            DeepLinkHandler deepLinkHandler = AppContext.getActivity().appController.deepLinkHandler;

            // The serial arrives as a Double and is truncated by intValue(), so 12.0 becomes 12;
            // the stored value overwrites any serial left from an earlier link.
            int incomingSerial = linkSerial.intValue();
            Logger.info(deepLinkHandler.logTag, "lastReceivedSerial : " + incomingSerial);
			deepLinkHandler.serial = incomingSerial;

			// The returned commands run through the inherited performCommands with the calling web
			// view, after the serial has been stored.
			super.performCommands(commands, webView);
		} else {
			Logger.debug(TAG, "The command 'deepLinkResponse' is not valid.");
		}
	}

    public Object deepLinkResponseFinished_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("linkSerial", Double.class);
        }};
    }
    public void deepLinkResponseFinished( String cmdName, Map<String, Object> args, SGWebView webView ) {
        Double linkSerial = (Double) args.get("linkSerial");

		if (linkSerial != null) {
            DeepLinkHandler deepLinkHandler = AppContext.getActivity().appController.deepLinkHandler;

            int incomingSerial = linkSerial.intValue();

			// Hide the interjection overlay once the matching deep link response has finished
			SGInterjectionOverlay overlay = AppContext.getActivity().getInterjectionOverlay();

            Logger.info(deepLinkHandler.logTag, "lastReceivedSerial : " + deepLinkHandler.serial);
            Logger.info(deepLinkHandler.logTag, "incomingSerial : " + incomingSerial);

			// Both conditions must hold: the overlay is visible and the serials match. Example:
			// with 12 stored, an incoming 12 hides the overlay and resets the serial to -1, so a
			// repeated finished call for 12 no longer matches. An incoming 11 leaves both the
			// overlay and the stored 12 unchanged.
			if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
				if (deepLinkHandler.serial == incomingSerial) {
					overlay.hide();
					deepLinkHandler.serial = -1;
				}
			}
		} else {
			Logger.debug(TAG, "The command 'deepLinkResponseFinished' is not valid.");
		}
	}
}
