// Stand-in for the Facebook SDK's FacebookRequestError (outside service).
package com.facebook;

/**
 * The error of a Graph request.
 */
public final class FacebookRequestError {

    private final String message;

    public FacebookRequestError(String message) {
        this.message = message;
    }

    /** Error message. */
    public String getErrorMessage() {
        return message;
    }
}
