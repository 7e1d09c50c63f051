// Stand-in for the Facebook SDK's GraphResponse (outside service; shrunk to com.facebook.q,
// b = error).
package com.facebook;

/**
 * The answer of a Graph request.
 */
public class q {

    /** Error, or null. */
    public final FacebookRequestError b;

    public q(FacebookRequestError error) {
        this.b = error;
    }
}
