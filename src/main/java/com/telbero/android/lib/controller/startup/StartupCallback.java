package com.telbero.android.lib.controller.startup;

/**
 * The root activity that starts the app; it owns the shared state torn down when it ends.
 */
public interface StartupCallback {

    /**
     * Runs the start-up again.
     */
    void onStartupComplete();

    /**
     * Leaves the app on a back press.
     */
    void handleBackPressed();
}
