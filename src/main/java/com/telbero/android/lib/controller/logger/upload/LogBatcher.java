/*
 * Holds log batching thresholds taken from DebugLogSettings, with minimum floors, and drives timed
 * flushes through a RepeatingTimer. Each flush calls the handler, resets the event count, marks an
 * upload pending and restarts the timer.
 */
package com.telbero.android.lib.controller.logger.upload;

import com.telbero.android.lib.util.timer.RepeatingTimer;

import java.util.Arrays;
import java.util.Objects;

public class LogBatcher {

	public String[] tags;
	public int eventCount;
	public int countInterval;
	public boolean uploadPending;
	public FlushHandler flushHandler;

	public final RepeatingTimer scheduler;
	private final DebugLogSettings config;
	private long timeIntervalMs;

	public LogBatcher(final DebugLogSettings config, final RepeatingTimer scheduler) {
		this.scheduler = Objects.requireNonNull(scheduler);
		this.config = Objects.requireNonNull(config);

		// Floors apply: a configured count of 100 becomes 500, and 10 seconds becomes 10000 ms,
		// raised to 30000.
		countInterval = Math.max(500, this.config.countInterval);
		timeIntervalMs = Math.max(30000L, this.config.timeIntervalSeconds*1000);
		tags = this.config.tags != null ? this.config.tags : new String[0];
	}

	public void scheduleFlush() {
		long delayFlush = timeIntervalMs;
		Runnable flushRunnable = new Runnable() {
			@Override
			public final void run() {
				flush(null);
			}
		};

		this.scheduler.start(flushRunnable, delayFlush);
	}

	public void flush(final String origin) {
		// flushHandler must be set before the first flush, including a timer-fired one, which
		// passes a null origin.
		flushHandler.onFlush(origin);
		eventCount = 0;
		uploadPending = true;
		// The running timer is stopped before a new one starts, so the next interval is measured
		// from this flush.
		scheduler.stop();
		scheduleFlush();
	}

	@Override
	public String toString() {
		return super.toString() + " with time interval: " + timeIntervalMs
				+ ", count interval: "+ countInterval + " and tags: " + Arrays.toString(tags);
	}
}
