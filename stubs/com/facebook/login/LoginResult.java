// Stand-in for the Facebook SDK's LoginResult (outside service).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The result of a Facebook login.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Access token. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
