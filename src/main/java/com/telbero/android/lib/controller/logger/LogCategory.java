package com.telbero.android.lib.controller.logger;

import android.util.Log;

/**
 * Categories of log lines.
 */
public final class LogCategory {

	/** Log levels, each with its android.util.Log priority. */
	public enum Level {
		/**
		 * Its priority is what Logger.log writes with, Log.ERROR here.
		 */
		ERROR(Log.ERROR);

		public final int priority;

		Level(int priority) {
			this.priority = priority;
		}
	}

	private LogCategory() {
	}
}
