/*
 * Sends log lines to a remote NSLogger host read from app preferences, and tags each line with the
 * file, line and method of the calling frame.
 */
package com.telbero.android.lib.controller.logger.nslogger;

import android.content.Context;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.Logger;

public class NsLoggerLogger extends NsLoggerBase {

	private static final String TAG = NsLoggerLogger.class.getSimpleName();

	public NsLoggerLogger() {
		this(SGAbstractApplication.getContext());
	}

	public NsLoggerLogger(Context context) {
		super(context);
	}

	public final void initialize() {
		String nsLoggerIp = AppContext.preferences.getString("sg_sp_app_config_ns_logger_ip", "");
		int nsLoggerPort = AppContext.preferences.getInt("sg_sp_app_config_ns_logger_port", 0);
		// An unset, blank or whitespace-only host, or a port of 0 or below (0 is the default),
		// leaves remote logging disabled with only a warning.
		if (nsLoggerIp == null || nsLoggerIp.trim().isEmpty() || nsLoggerPort <= 0) {
			Logger.warn(TAG, "Cannot initialize nslogger.");
		} else {
			super.setEnabled(true);
			super.setRemoteHost(nsLoggerIp, nsLoggerPort, true);
		}
	}

	public final void log(String tag, String message, int logLevel) {
		// stack depth will be different if there is another wrapper between the calling logging method and here
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// With a short trace there is no caller frame at depth 4, so the line is logged without a
		// source location.
		if (stackTrace == null || stackTrace.length <= 4) {
			super.logMessage(tag, logLevel, message);
			return;
		}

		// Index 4 is taken as the caller of the logging wrapper. Another wrapper layer would shift
		// this frame.
		StackTraceElement st = stackTrace[4];
		super.logMessageAt(
				st.getFileName(),
				st.getLineNumber(),
				st.getClassName() + "." + st.getMethodName() + "()",
				tag,
				logLevel,
				message);
	}
}
