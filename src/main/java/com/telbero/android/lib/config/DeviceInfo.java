/*
 * Static helpers that read the running device's build fields and the system display metrics;
 * nothing is stored between calls.
 */
package com.telbero.android.lib.config;

import android.content.res.Resources;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo
{
	private DeviceInfo() {
	}

	/** Tablet layouts need at least Honeycomb. */
	public static boolean supportsTabletLayout() {
		return isAtLeastSdk(Build.VERSION_CODES.HONEYCOMB);
	}

	/**
	 * Compares against the running API level, for example sdk 11 passes on an API 21 device and
	 * fails on API 10.
	 */
	public static boolean isAtLeastSdk(int sdk) {
		return Build.VERSION.SDK_INT >= sdk;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static int getDensityDpi() {
		// Reads the system resources, so no Context is needed.
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
