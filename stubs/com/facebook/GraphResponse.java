// Stand-in for the Facebook SDK's GraphResponse (outside service).
package com.facebook;

/**
 * The answer of a Graph request.
 */
public class GraphResponse {

    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /** Error, or null. */
    public final FacebookRequestError getError() {
        return error;
    }
}
