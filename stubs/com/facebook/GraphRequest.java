// Stand-in for the Facebook SDK's GraphRequest (outside service; shrunk names: a(...) =
// newMeRequest, c_2 = GraphJSONObjectCallback, d = parameters, b() = executeAsync). There is no
// Graph API here: the "me" request answers, on the main looper, with the profile a run has put in
// ME, or with an error when there is none.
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

    /** Parameters. */
    public Bundle d;

    private final AccessToken accessToken;

    private final c_2 callback;

    private GraphRequest(AccessToken accessToken, c_2 callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The "me" request. */
    public static GraphRequest a(AccessToken accessToken, c_2 callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Runs the request; the callback gets the answer on the main looper. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ME != null && accessToken != null) {
                    callback.onCompleted(ME, new q(null));
                } else {
                    callback.onCompleted(null, new q(new FacebookRequestError("No profile for this access token.")));
                }
            }
        });
    }

    /** Answer callback of a JSON object request. */
    public interface c_2 {
        void onCompleted(JSONObject object, q response);
    }
}
