package com.telbero.android.lib.config;

import android.os.Build;

import com.telbero.android.app.AppContext;

/**
 * Global app configuration. SGApplication fills most fields from the resources before the
 * services start; the server-config screen may change apiUrl, appIdentifier and forceNewBoot.
 */
public final class AppConfig
{
	/**
	 * These are static and mutable. Strings stay null and flags false until the application sets
	 * them.
	 */
	public static String shopNumber;
	public static String codeBase;
	public static String appName;
	public static String serverApiKey;
	public static String appVersion;
	/** The API base URL: the request stack posts every command batch here. */
	public static String apiUrl;
	public static String appIdentifier;
	public static String bundleId;

	public static String deviceId;
	/**
	 * Read from Build once, when this class is first initialized.
	 */
	public static String deviceName = Build.MODEL;
	public static String osVersion = Build.VERSION.RELEASE;
	/** Prefix of the API user agent header; null leaves the header out. */
	public static String userAgent;

	public static boolean debug;
	public static boolean tablet;
	public static boolean facebookEnabled;
	public static boolean isIntercomAvailable;
	public static boolean forceLandscape;
	public static boolean isServerConfigEnabled;
	public static boolean forceNewBoot;
	public static boolean isDevelopmentApp;
	public static boolean isReleaseBuild;

	/**
	 * Only static state; never instantiated.
	 */
	private AppConfig() {
	}

	/**
	 * The device type the backend and crash reports are told: "tablet" when the tablet layout is
	 * used, else "phone".
	 */
	public static String getDeviceType() {
		return tablet ? "tablet" : "phone";
	}

	/**
	 * Stores the device id the backend handed out and tags the crash reports with it.
	 */
	public static void setDeviceId(String id) {
		deviceId = id;
		// Crash reports get the id through this receiver, so assigning deviceId directly skips the
		// tagging.
		AppContext.deviceIdReceiver.setDeviceId(id);
	}
}
