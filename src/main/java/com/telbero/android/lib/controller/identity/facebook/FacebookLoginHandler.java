package com.telbero.android.lib.controller.identity.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.telbero.android.lib.controller.identity.ActivityResultListener;
import com.telbero.android.lib.controller.identity.IdentityCallback;
import com.telbero.android.lib.controller.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@link FacebookCallback}. This will trigger the identity login
 * callback with the results.
 */
public final class FacebookLoginHandler
        implements FacebookCallback<LoginResult>, ActivityResultListener {

    /**
     * The {@link IdentityCallback} that is called and notified of the login status.
     */
    public IdentityCallback identityCallback;

    /**
     * Boolean to indicate whether a graph call is necessary or not.
     */
    public boolean fetchProfile;

    /**
     * {@link CallbackManager} instance the activity results are forwarded to.
     */
    public CallbackManager callbackManager;

    /**
     * Class log tag.
     */
    public String logTag = this.getClass().getSimpleName();

    /**
     * Only the callback is set here; fetchProfile defaults to false and callbackManager to null.
     */
    public FacebookLoginHandler(final IdentityCallback identityCallback) {
        this.identityCallback = identityCallback;
    }

    /**
     * Handle success of the Facebook login.
     * Request the user profile if {@link #fetchProfile} is set.
     *
     * @param loginResult
     *         the result object containing the access token
     */
    @Override
    public void onSuccess(final LoginResult loginResult) {
        // Success is always reported through requestProfile, whether or not the Graph request is
        // made.
        requestProfile(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        identityCallback.onLoginFailed("facebook");
    }

    @Override
    public void onError(final FacebookException exception) {
        identityCallback.onLoginError("facebook", exception.getMessage());
    }

    /**
     * Forward the activity result to the FacebookCallbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no callbackManager set, activity results are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request user profile.
     *
     * @param accessToken
     *         FacebookSdk access token
     */
    public void requestProfile(final AccessToken accessToken) {
        if (fetchProfile) {
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                final JSONObject graphObject,
                                final GraphResponse response) {
                            // A Graph error turns the whole login into onLoginError, even though
                            // the login itself succeeded.
                            if (response.getError() != null) {
                                FacebookLoginHandler.this.identityCallback.onLoginError(
                                        "facebook", response.getError().getErrorMessage());
                            } else {
                                // getTime() is divided by 1000 to pass seconds, e.g.
                                // 1,500,000,000,000 ms becomes 1,500,000,000.
                                sendLoginResult(
                                        accessToken.getToken(),
                                        accessToken.getExpires().getTime() / 1000,
                                        graphObject);
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            // These fields match the keys read in sendLoginResult. Removing one other than email
            // makes the matching get throw there.
            parameters.putString("fields", "id, first_name, last_name, email, picture");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // Without the profile request, the expiry is sent as 0 and the profile as null.
            sendLoginResult(accessToken.getToken(), 0, null);
        }
    }

    void sendLoginResult(
            final String token, final long tokenExpiryDate, final JSONObject graphObject) {
        JSONObject profileInfo = null;
        if (graphObject != null) {
            profileInfo = new JSONObject();
            try {
                // get throws on a missing key. The catch then still reports success, with only the
                // fields read before the failure. The email is missing when the user declined it
                // or has none, so it is read with opt and left out then.
                profileInfo.put("id", graphObject.get("id"));
                profileInfo.put("first_name", graphObject.get("first_name"));
                profileInfo.put("last_name", graphObject.get("last_name"));
                profileInfo.put("email", graphObject.opt("email"));
                JSONObject dataObject = ((JSONObject) graphObject.get("picture")).getJSONObject("data");
                // The picture URL is included only when is_silhouette is false.
                if (!dataObject.getBoolean("is_silhouette")) {
                    profileInfo.put("picture", dataObject.get("url"));
                }
            } catch (JSONException e) {
                Logger.warn(logTag, "Problem occurred when parsing result json.", true);
            }
        }
        identityCallback.onLoginSuccess(
                "facebook", token, tokenExpiryDate, profileInfo);
    }
}
