package com.telbero.android.lib.controller.logger;

/**
 * The levels under which log events are sent to the tracking API.
 */
public final class LogEvents {
	/**
	 * The level names as the tracking API receives them, in lower case.
	 */
	public static final String ERROR = "error";
	public static final String INFO = "info";

	private LogEvents() {
	}
}
