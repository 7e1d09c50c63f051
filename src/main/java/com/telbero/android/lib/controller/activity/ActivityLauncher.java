package com.telbero.android.lib.controller.activity;

import android.app.Activity;
import android.content.Intent;

import com.telbero.android.app.AppContext;

/**
 * Takes care of launching activities.
 */
public final class ActivityLauncher {

    /**
     * Launch an activity with the given intent.
     * @param intent Intent to launch an activity.
     */
    public void startActivity(Intent intent) {
        Activity activity = AppContext.getActivity();
        // A null or finishing activity means the intent is silently dropped.
        if (isActivityAlive(activity)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Launch the given action on the UI thread.
     * @param action Action to be performed.
     */
    @SuppressWarnings("WeakerAccess")
    public void runOnUiThread(Runnable action) {
        Activity activity = AppContext.getActivity();
        // The action is silently dropped when there is no live activity, so callers cannot count
        // on it running.
        if (isActivityAlive(activity)) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Checks whether the given activity exists and is not finishing.
     * @param activity Activity to check.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

}
