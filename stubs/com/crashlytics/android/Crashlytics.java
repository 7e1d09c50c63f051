// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the crash-reporting kit and its
// static reporting API; it keeps the keys and breadcrumbs it is given.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The crash-reporting kit: keys that tag crash reports, and the breadcrumb log sent with them.
 */
public class Crashlytics extends Kit {
	public static final Map<String, String> keys = new ConcurrentHashMap<>();
	public static final List<String> breadcrumbs = new CopyOnWriteArrayList<>();

	/** Sets a key; a null value removes it. */
	public static void setString(String key, String value) {
		if (value == null) {
			keys.remove(key);
		} else {
			keys.put(key, value);
		}
	}

	/** Adds a breadcrumb. */
	public static void log(String message) {
		breadcrumbs.add(message);
	}
}
