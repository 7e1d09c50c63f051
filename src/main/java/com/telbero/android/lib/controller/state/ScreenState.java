package com.telbero.android.lib.controller.state;

/**
 * The state of the app's screen: starting up until the splash screen first hides, loaded after.
 * Deep links that arrive while it starts up are parked until then.
 */
public class ScreenState {

    /**
     * False during start-up; only reset sets it, once the splash screen first hides.
     */
    public boolean loaded;

    /**
     * Leaves the start-up state: the pages are loaded.
     */
    public void reset() {
        loaded = true;
    }
}
