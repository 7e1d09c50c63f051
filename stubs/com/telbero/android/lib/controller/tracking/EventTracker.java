// Stand-in for the client of the server tracking API (an outside log endpoint): it records the
// events and files it is given instead of sending them.
package com.telbero.android.lib.controller.tracking;

import com.telbero.android.lib.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;

/**
 * Sends log events and log files to the tracking API; here they are kept in received.
 */
public final class EventTracker {

	/** The body type of uploaded log files. */
	public static final MediaType logFileType = MediaType.parse("text/plain; charset=utf-8");

	/** What the endpoint received, in order. */
	public static final List<Received> received = new CopyOnWriteArrayList<>();

	/** One received event or file. */
	public static final class Received {
		public final String level;
		public final Map<String, String> params;
		public final String body;
		public final File file;

		Received(String level, Map<String, String> params, String body, File file) {
			this.level = level;
			this.params = new HashMap<>(params);
			this.body = body;
			this.file = file;
		}
	}

	private EventTracker() {
	}

	/** The parameters every event carries: the app and device it comes from. */
	public static Map<String, String> getBaseParams() {
		Map<String, String> params = new HashMap<>();
		params.put("appIdentifier", AppConfig.appIdentifier);
		params.put("appVersion", AppConfig.appVersion);
		params.put("codebase", AppConfig.codeBase);
		params.put("deviceId", AppConfig.deviceId);
		return params;
	}

	public static void sendEvent(String level, HashMap<String, String> params, String body) {
		received.add(new Received(level, params, body, null));
	}

	/** Uploads a log file, kept with its text as body; false when the file cannot be read. */
	public static boolean uploadFile(String level, Map<String, String> params, File file, MediaType type) {
		try {
			String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			received.add(new Received(level, params, body, file));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
