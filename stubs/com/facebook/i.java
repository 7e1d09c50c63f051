// Stand-in for the Facebook SDK's FacebookException (outside service; shrunk to com.facebook.i).
package com.facebook;

/**
 * A Facebook SDK error.
 */
public class i extends RuntimeException {

    public i(String message) {
        super(message);
    }
}
