/*
 * String constants for DeepLinkHandler: the JSON keys of the openDeepLink payload, the silent
 * scheme suffix and the prefix of ignored URIs.
 */
package com.telbero.android.lib.controller.deeplink;

public final class DeepLinkKeys {
    public static String silentScheme = "silent";
    public static String linkKey = "link";
    public static String searchIndexKey = "wasOpenedFromSearchIndex";
    public static String serialKey = "linkSerial";

    public static String intercomPrefix = "intercom_sdk";
}
