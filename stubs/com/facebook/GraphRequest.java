// Stand-in for the Facebook SDK's GraphRequest (outside service). There is no Graph API here:
// the "me" request answers, on the main looper, with the profile a run has put in ME, or with an
// error when there is none.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * A Graph API request.
 */
public class GraphRequest {

    /** The profile the Graph API holds for the logged-in user. */
    public static JSONObject ME;

    private Bundle parameters;

    private final AccessToken accessToken;

    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The "me" request. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Parameters. */
    public Bundle getParameters() {
        // Null until set, unlike the Facebook SDK, where a new request holds an empty Bundle.
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request; the callback gets the answer on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ME != null && accessToken != null) {
                    callback.onCompleted(ME, new GraphResponse(null));
                } else {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError("No profile for this access token.")));
                }
            }
        });
    }

    /** Answer callback of a JSON object request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
