// Stand-in for the Facebook SDK's AccessToken (outside service).
package com.facebook;

import java.util.Date;

/**
 * A Facebook access token.
 */
public final class AccessToken {

    private final Date expires;

    private final String token;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    /** Expires. */
    public Date getExpires() {
        return expires;
    }

    /** Token. */
    public String getToken() {
        return token;
    }
}
