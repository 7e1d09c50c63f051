package com.telbero.android.lib.controller.logger;

import android.util.Log;

import com.telbero.android.app.AppContext;

/**
 * The app's logging facade: every line goes to android.util.Log. The optional boolean marks a
 * line the caller also wants in the remote log (NsLogger, when its host and port are set).
 */
public final class Logger {

	private Logger() {
	}

	public static void verbose(String tag, String message) {
		write(Log.VERBOSE, tag, message, null);
	}

	public static void verbose(String tag, String message, boolean remote) {
		write(Log.VERBOSE, tag, message, null);
		if (remote) {
			remote(Log.VERBOSE, tag, message);
		}
	}

	public static void debug(String tag, String message) {
		write(Log.DEBUG, tag, message, null);
	}

	public static void debug(String tag, String message, boolean remote) {
		write(Log.DEBUG, tag, message, null);
		if (remote) {
			remote(Log.DEBUG, tag, message);
		}
	}

	public static void info(String tag, String message) {
		write(Log.INFO, tag, message, null);
	}

	public static void info(String tag, String message, boolean remote) {
		write(Log.INFO, tag, message, null);
		if (remote) {
			remote(Log.INFO, tag, message);
		}
	}

	public static void warn(String tag, String message) {
		write(Log.WARN, tag, message, null);
	}

	public static void warn(String tag, String message, boolean remote) {
		write(Log.WARN, tag, message, null);
		if (remote) {
			remote(Log.WARN, tag, message);
		}
	}

	public static void error(String tag, String message) {
		write(Log.ERROR, tag, message, null);
	}

	public static void error(String tag, String message, boolean remote) {
		write(Log.ERROR, tag, message, null);
		if (remote) {
			remote(Log.ERROR, tag, message);
		}
	}

	/** Logs an error with the exception's stack trace. */
	public static void error(String tag, String message, Throwable throwable) {
		write(Log.ERROR, tag, message, throwable);
	}

	/** Logs at the given level. */
	public static void log(LogCategory.Level level, String tag, String message) {
		// The level's android.util.Log priority decides where the line goes, as for the other
		// methods.
		write(level.priority, tag, message, null);
	}

	/** Hands a line to the remote log; called right from the public method, so the stack depth holds. */
	private static void remote(int priority, String tag, String message) {
		if (AppContext.nsLogger != null) {
			AppContext.nsLogger.log(tag, message, priority);
		}
	}

	private static void write(int priority, String tag, String message, Throwable throwable) {
		// A null message or tag is written as the text "null".
		String text = String.valueOf(message);
		if (throwable != null) {
			// The stack trace follows the message on new lines, in one text, so the debug log gets
			// it too.
			text = text + '\n' + Log.getStackTraceString(throwable);
		}
		Log.println(priority, String.valueOf(tag), text);
		// With debug logging on, the line also goes to the debug log files.
		if (AppContext.debugLogger != null) {
			// Same priority as the console line, so an error line here can start an upload.
			AppContext.debugLogger.log(priority, String.valueOf(tag), text);
		}
	}
}
