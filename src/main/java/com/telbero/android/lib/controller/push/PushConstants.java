/*
 * Holds the URL schemes, bundle and JSON key names, and the push kinds used by the push code.
 */
package com.telbero.android.lib.controller.push;

public final class PushConstants {

    public enum PushType {
        STANDARD,
        FACEBOOK,
        INTERCOM
    }

    /**
     * These fields are mutable statics; linkScheme is computed once when the class initializes, so
     * a later change to scheme does not update it.
     */
    public static String scheme = "telbero";

    /**
     * Derived from scheme, so with the default value this is "telbero-link".
     */
    public static String linkScheme = scheme + "-link";

    public static String notificationTagKey = "notificationTag";

    public static String notificationIdKey = "notificationId";

    public static String titleKey = "title";

    public static String bodyKey = "body";

    public static String textKey = "text";

    public static String linkKey = "link";

    public static String googleMessageIdKey = "google.message_id";

    /**
     * PushTokenStore uses this and tokenContextKey as the key and context of the cached push
     * token.
     */
    public static String deviceTokenKey = "pushMessageDeviceToken";

    public static String tokenContextKey = "pushTokenContext";
}
