package com.telbero.android.lib.controller.logger.upload;

/**
 * The debug logging settings: flush after so many events or seconds, and the tags whose errors
 * are uploaded at once.
 */
public final class DebugLogSettings {
	public final int countInterval;
	/**
	 * In seconds, while countInterval counts events.
	 */
	public final int timeIntervalSeconds;
	/**
	 * An error under one of these tags flushes at once.
	 */
	public final String[] tags;

	public DebugLogSettings(final int countInterval, final int timeIntervalSeconds, final String[] tags) {
		this.countInterval = countInterval;
		this.timeIntervalSeconds = timeIntervalSeconds;
		this.tags = tags;
	}
}
