// Stand-in for the crash kit's static reporting API (com.crash.report.CrashReport): it keeps the keys and breadcrumbs it is given.
package com.crash.report;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keys that tag crash reports, and the breadcrumb log sent with them.
 */
public final class CrashReport {
	public static final Map<String, String> keys = new ConcurrentHashMap<>();
	public static final List<String> breadcrumbs = new CopyOnWriteArrayList<>();

	private CrashReport() {
	}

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
