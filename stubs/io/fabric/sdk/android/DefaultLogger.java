// Stand-in for the Fabric framework (io.fabric.sdk.android.DefaultLogger): the framework's logger.
package io.fabric.sdk.android;

/**
 * Logger of the kit framework, made with the log level the app picks (nothing logs through it here).
 */
public class DefaultLogger {
	public DefaultLogger() {
	}

	public DefaultLogger(int logLevel) {
	}
}
