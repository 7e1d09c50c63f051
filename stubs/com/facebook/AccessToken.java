// Stand-in for the Facebook SDK's AccessToken (outside service; the shrunk field names the code
// reads: d = token, a = expiry).
package com.facebook;

import java.util.Date;

/**
 * A Facebook access token.
 */
public final class AccessToken {

    /** Expires. */
    public final Date a;

    /** Token. */
    public final String d;

    public AccessToken(String token, Date expires) {
        this.d = token;
        this.a = expires;
    }
}
