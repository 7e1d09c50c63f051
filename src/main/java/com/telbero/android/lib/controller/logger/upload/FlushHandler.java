package com.telbero.android.lib.controller.logger.upload;

/**
 * Writes out and uploads the collected log when the batcher flushes.
 */
public interface FlushHandler {
	/**
	 * The origin is the reason for the flush, e.g. an error tag or "count" from DebugLogger.
	 */
	void onFlush(String origin);
}
