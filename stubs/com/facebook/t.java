// Stand-in for the Facebook SDK's LoggingBehavior (outside service; shrunk to com.facebook.t).
package com.facebook;

/**
 * Kinds of SDK log output.
 */
public enum t {
    DEVELOPER_ERRORS
}
