// Stand-in for the Facebook SDK's LoginResult (outside service; shrunk to com.facebook.login.h,
// a = access token).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The result of a Facebook login.
 */
public class h {

    /** Access token. */
    public final AccessToken a;

    public h(AccessToken accessToken) {
        this.a = accessToken;
    }
}
