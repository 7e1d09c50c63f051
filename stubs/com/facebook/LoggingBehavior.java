// Stand-in for the Facebook SDK's LoggingBehavior (outside service).
package com.facebook;

/**
 * Kinds of SDK log output.
 */
public enum LoggingBehavior {
    DEVELOPER_ERRORS
}
