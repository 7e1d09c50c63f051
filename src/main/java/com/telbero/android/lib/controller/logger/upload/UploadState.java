package com.telbero.android.lib.controller.logger.upload;

/**
 * The message that goes with the next log uploads, and how many uploads carried it.
 */
public final class UploadState {
	public String message = "";
	public int count;

	/**
	 * A null or empty message means none is pending.
	 */
	public boolean hasPending() {
		return message != null && !message.isEmpty();
	}
}
