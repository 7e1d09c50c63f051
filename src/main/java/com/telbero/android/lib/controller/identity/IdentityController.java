package com.telbero.android.lib.controller.identity;

import android.content.Intent;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.identity.facebook.FacebookLoginHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a {@link IdentityCallback} which passes the login results to the web view.
 */

public final class IdentityController implements IdentityCallback {

    /**
     * Class log tag.
     */
    public String logTag = this.getClass().getSimpleName();

    /**
     * List of {@link ActivityResultListener} that should be notified when activity result arrives.
     */
    public List<ActivityResultListener> activityResultListeners = new ArrayList<>();

    /**
     * FacebookListener instance to be kept as class member in order to avoid garbage collect.
     */
    public FacebookLoginHandler facebookListener;

    /**
     * Dispatch {@link Activity#onActivityResult(int, int, Intent)} to added
     * {@link ActivityResultListener}. After notifying the listeners, the listeners array will be
     * cleared.
     *
     * @param requestCode
     *         see {@link Activity#onActivityResult(int, int, Intent)}
     * @param resultCode
     *         see {@link Activity#onActivityResult(int, int, Intent)}
     * @param data
     *         see {@link Activity#onActivityResult(int, int, Intent)}
     */
    public final void handleActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Listeners run in the order they were added. Because of the clear, each listener sees
        // exactly one result and must be re-added before the next one.
        for (ActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        activityResultListeners.clear();
    }

    /**
     * Pass the result of the login to the web view.
     *
     * @param service
     *         identity service
     * @param token
     *         auth token
     * @param tokenExpiryDate
     *         expiry date of the token
     * @param profile
     *         optional profile
     */
    @Override
    public final void onLoginSuccess(final String service, final String token,
            final long tokenExpiryDate, final JSONObject profile) {
        // The failure paths below pass 0 for the expiry and null for the token and the profile.
        sendLoginEvent(service, true, null, token, tokenExpiryDate, profile);
    }

    @Override
    public final void onLoginFailed(final String service) {
        // Cancel and failure send the same event with success false; only onLoginError adds an
        // errorMessage.
        sendLoginEvent(service, false, null, null, 0, null);
    }

    @Override
    public final void onLoginError(final String service, final String errorMessage) {
        sendLoginEvent(service, false, errorMessage, null, 0, null);
    }

    @Override
    public final void onLogout(final String service) {
        // Sends a one-element array holding only the service name, under identityServiceDidLogOut.
        JSONArray args = new JSONArray();
        JSONObject logoutInfo = new JSONObject();
        try {
            logoutInfo.put("service", service);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        args.put(logoutInfo);
        AppContext.getActivity().appController.events().sendEvent(
                "identityServiceDidLogOut", args);
    }

    /**
     * Build and send the identity results via javascript.
     *
     * @param service
     *         name of the identity service
     * @param success
     *         whether the login was successful or not
     * @param errorMessage
     *         an optional error message
     * @param additionalInfo
     *         optional profile of the user
     */
    private static void sendLoginEvent(
            final String service,
            final boolean success,
            final String errorMessage,
            final String token,
            final long tokenExpiryDate,
            final JSONObject additionalInfo) {
        // The payload is a one-element array, e.g.
        // [{"service":"facebook","success":false,"tokenExpiryDate":0}] for a cancelled login.
        JSONArray args = new JSONArray();
        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("service", service);
            loginInfo.put("success", success);
            // Android's JSONObject.put removes the key when the value is null. A null
            // errorMessage, token or profile is therefore absent from the event rather than sent
            // as null.
            loginInfo.put("errorMessage", errorMessage);
            loginInfo.put("token", token);
            loginInfo.put("tokenExpiryDate", tokenExpiryDate);
            loginInfo.put("profile", additionalInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        args.put(loginInfo);
        AppContext.getActivity().appController.events().sendEvent(
                "identityServiceDidLogIn", args);
    }
}
