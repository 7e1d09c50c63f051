/*
 * Uploads files one by one through EventTracker and returns only those that succeeded, in input
 * order. Each upload carries an "errorDescription" built from the shared UploadState, and each
 * failure is logged.
 */
package com.telbero.android.lib.controller.logger.upload;

import com.telbero.android.lib.controller.logger.LogEvents;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.tracking.EventTracker;

import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tracking client uploading log files.
 */
public class LogUploader {

	public static final String TAG = LogUploader.class.getSimpleName();
	public static final String level = LogEvents.INFO;
	public static final MediaType logFileType = EventTracker.logFileType;
	public final UploadState state = new UploadState();

	public static boolean hasFiles(File... files) {
		return files.length != 0;
	}

	public File[] uploadFiles(File... files) {
		final List<File> uploaded = new ArrayList<>(files.length);

		for (File file : files) {
			final Map<String, String> params = EventTracker.getBaseParams();
			final UploadState state = this.state;

			String message = "";

			if (state.hasPending()) {
				// With a pending state, the first file gets " [debug log]" because count is 0, and
				// later files get " [following log]".
				message = state.message+(0 < state.count ? " [following log]" : " [debug log]");
			}

			// Count goes 0, 1, 2 on successive files while a message is pending. At 3 the message
			// is cleared. Without a pending message, count resets to 0 and the description stays
			// empty.
			state.count = state.hasPending() ? state.count+1 : 0;

			if (3 <= state.count) {
				state.message = "";
			}

			params.put("errorDescription", message);

			if (!EventTracker.uploadFile(level, params, file, logFileType)) {
				Logger.error(TAG, "Upload in progress... Failed to upload: " + file, false);
			} else {
				uploaded.add(file);
				Logger.info(TAG, "Upload in progress... Uploaded: " + file);
			}

		}

		return uploaded.toArray(new File[uploaded.size()]);
	}
}
