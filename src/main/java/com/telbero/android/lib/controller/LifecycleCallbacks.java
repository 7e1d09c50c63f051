/*
 * An application-wide activity callback that updates one shared AppState and then notifies
 * listeners. Create and resume both call resume, which also clears released. Pause sets paused and
 * destroy sets released, while start, stop and save-state change nothing. Every callback then
 * notifies the registered lifecycle listeners, after any state change, so a listener reads the
 * updated state.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.events.ListenerRegistry;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;

/**
 * Follows the activities' lifecycle: keeps the lifecycle state and tells the registered
 * listeners of each event.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final AppState lifecycleState;
    private final ListenerRegistry listenerRegistry;

    public LifecycleCallbacks(AppState lifecycleState, ListenerRegistry listenerRegistry) {
        this.lifecycleState = lifecycleState;
        this.listenerRegistry = listenerRegistry;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity resumes the shared state, clearing a release left by an earlier
        // destroyed activity.
        lifecycleState.resume();
        notifyListeners();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        notifyListeners();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lifecycleState.resume();
        notifyListeners();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifecycleState.pause();
        notifyListeners();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        notifyListeners();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        notifyListeners();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Released stays set until a later create or resume clears it.
        lifecycleState.release();
        notifyListeners();
    }

    private void notifyListeners() {
        // The registry holds plain objects; only those implementing ActivityLifecycleListener are
        // called, and all others are skipped.
        for (Object listener : listenerRegistry.listeners) {
            if (listener instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) listener).onLifecycleEvent();
            }
        }
    }
}
