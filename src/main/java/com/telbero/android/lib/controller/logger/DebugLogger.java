package com.telbero.android.lib.controller.logger;

import android.util.Log;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.config.AppSettings;
import com.telbero.android.lib.controller.logger.file.FileLogger;
import com.telbero.android.lib.controller.logger.upload.FlushHandler;
import com.telbero.android.lib.controller.logger.upload.LogBatcher;
import com.telbero.android.lib.controller.logger.upload.LogUploader;
import com.telbero.android.lib.controller.logger.upload.TypedLogEvent;
import com.telbero.android.lib.util.timer.RepeatingTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Debug logging: collects the log in chunk files and uploads them as the settings say.
 */
public final class DebugLogger implements FlushHandler {

	private static final String TAG = DebugLogger.class.getSimpleName();

	public final LogThread logThread = new LogThread();

	private final FileLogger fileLogger = new FileLogger("debug", SGAbstractApplication.getContext());
	private final LogUploader uploader = new LogUploader();
	/**
	 * Lines since the last flush; replaced by a new buffer after each save.
	 */
	private ByteArrayOutputStream buffer = FileLogger.newBuffer();
	/**
	 * Null until the first settings event; lines logged before that are dropped.
	 */
	private LogBatcher batcher;

	public DebugLogger(AppSettings settings) {
	}

	/**
	 * The thread the log events are handled on, one after another.
	 */
	public final class LogThread {
		/**
		 * One thread, so settings events and lines are handled in the order they were queued.
		 */
		private final ExecutorService executor = Executors.newSingleThreadExecutor();

		public void logEvent(final TypedLogEvent event) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					handle(event);
				}
			});
		}
	}

	/** Hands a log line to the log thread. */
	public void log(final int priority, final String tag, final String message) {
		// Same executor as the settings events, so a line queued after settings is buffered under
		// them.
		logThread.executor.execute(new Runnable() {
			@Override
			public void run() {
				append(priority, tag, message);
			}
		});
	}

	/**
	 * Buffers the line once settings have come; the count interval, or an error under one of the
	 * ifError tags (which then describes the upload), flushes.
	 */
	private synchronized void append(int priority, String tag, String message) {
		if (batcher == null) {
			return;
		}
		// A line looks like "12345 Net: timeout": wall-clock milliseconds, tag, message.
		byte[] line = (System.currentTimeMillis() + " " + tag + ": " + message + "\n").getBytes(StandardCharsets.UTF_8);
		buffer.write(line, 0, line.length);
		batcher.eventCount++;
		// Both are needed: ERROR or ASSERT priority and a tag in the settings list.
		if (priority >= Log.ERROR && Arrays.asList(batcher.tags).contains(tag)) {
			uploader.state.message = tag + ": " + message;
			// Reset so the uploads carrying this new message are counted from zero.
			uploader.state.count = 0;
			batcher.flush(tag);
		} else if (batcher.eventCount >= batcher.countInterval) {
			batcher.flush("count");
		}
	}

	private void handle(TypedLogEvent event) {
		if (batcher != null) {
			// The old batcher's timer is stopped, so only one timer flushes after new settings.
			batcher.scheduler.stop();
		}
		// New settings replace the batcher; lines already in the buffer stay for the next flush.
		batcher = new LogBatcher(event.settings, new RepeatingTimer());
		batcher.flushHandler = this;
		batcher.scheduleFlush();
		Logger.info(TAG, "debug logging with " + batcher);
	}

	/**
	 * Saves the buffered log, then uploads the chunk files and deletes those that went up. The
	 * timer flushes from its own thread, hence synchronized with append.
	 */
	@Override
	public synchronized void onFlush(final String origin) {
		// The buffer is written out and replaced before the chunk files are taken.
		fileLogger.saveBuffer(buffer);
		buffer = FileLogger.newBuffer();
		File[] files = fileLogger.rotateChunks();
		if (LogUploader.hasFiles(files)) {
			for (File file : uploader.uploadFiles(files)) {
				// Only the files the uploader returns are deleted; the others stay for the next
				// flush.
				file.delete();
			}
		}
	}
}
