package com.telbero.android.lib.controller;

/**
 * Whether an activity, or the app, is paused, running or released.
 */
public final class AppState {

    private boolean paused;
    private boolean released;

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Resuming also clears released, so a released state can run again.
        paused = false;
        released = false;
    }

    public void release() {
        // Leaves paused as it was.
        released = true;
    }
}
