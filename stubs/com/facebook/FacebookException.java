// Stand-in for the Facebook SDK's FacebookException (outside service).
package com.facebook;

/**
 * A Facebook SDK error.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
