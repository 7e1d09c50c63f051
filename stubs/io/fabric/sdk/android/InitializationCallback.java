// Stand-in for the Fabric framework (io.fabric.sdk.android.InitializationCallback): the init callback.
package io.fabric.sdk.android;

/**
 * Told when the framework has set up; EMPTY is the callback that does nothing.
 */
public interface InitializationCallback {
	InitializationCallback EMPTY = new InitializationCallback() {
	};
}
