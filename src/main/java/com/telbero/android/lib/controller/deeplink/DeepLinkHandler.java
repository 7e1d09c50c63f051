/*
 * Accepts incoming URIs, ignores those starting with the intercom prefix, and stores the rest in
 * the uri field. A stored link is sent at once only if the screen state reports loaded; otherwise
 * it stays in the field for a later sendDeepLink call. sendDeepLink gives each send a new serial
 * from a counter shared by all instances. It then either emits an "openDeepLink" event to a
 * registered listener or hands the link to the core service, and clears uri afterwards so a link
 * is delivered once.
 */
package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeepLinkHandler {

    public String logTag = this.getClass().getSimpleName();

    public Uri uri;

    /**
     * Static and shared across instances, starting at 1000, so the first link sent gets serial
     * 1001.
     */
    private static int serialCounter = 1000;
    public int serial;

    public final void handleUri (Uri uri) {
        if (uri != null) {
            if (uri.toString().startsWith(DeepLinkKeys.intercomPrefix)) {
                Logger.info(logTag, "ignore deeplink. it is for intercom.", true);
                return;
            }

            this.uri = uri;
            // A link received before loading finishes is kept but not sent.
            if (AppContext.getActivity().appController.getScreenState().loaded) {
                sendDeepLink();
            }
        } else {
            Logger.debug(logTag, "fullUri is null. no deep link call.", true);
        }
    }

    /**
     * Requires uri to be set, because toString and getScheme are called on it without a null
     * check.
     */
    public void sendDeepLink() {
        Logger.info(logTag, "handle uri: " + uri);

        // The counter is incremented before the branch, so the event path and the core-service
        // path both use a fresh serial.
        serialCounter++;

        if (AppContext.getActivity().appController.events().hasListener("openDeepLink")) {
            int serial = serialCounter;
            String link = uri.toString();

            JSONArray args = new JSONArray();

            JSONObject data = new JSONObject();

            try {
                data.put(DeepLinkKeys.serialKey, serial);
                data.put(DeepLinkKeys.linkKey, link);
                data.put(DeepLinkKeys.searchIndexKey, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            args.put(data);

            AppContext.getActivity().appController.events().sendEvent("openDeepLink", args);
        } else {
            // For example, a scheme such as "appsilent" ends with "silent", so no loading overlay
            // is shown.
            boolean silent = uri.getScheme().endsWith(DeepLinkKeys.silentScheme);
            int serial = serialCounter;
            String link = uri.toString();

            Logger.debug(logTag, "sendOpenDeepLinkToServer. serial: "
                    + serial + " silent: " + silent + " link: " + link);

            if (!silent) {
                // add overlay with alert
                SGInterjectionOverlay overlay = AppContext.getActivity().getInterjectionOverlay();
                if (overlay != null) {
                            overlay.setInterjectionText(AppContext.appConfig.getString(SGLibResources.string.deepLinkIsLoading));
                            overlay.show();
                        }
            }

            AppContext.getCoreService().openDeepLink(link, serial, null, false);
        }

        // reset uri. just use once
        uri = null;
    }
}
