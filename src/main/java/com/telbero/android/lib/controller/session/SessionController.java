package com.telbero.android.lib.controller.session;

import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;

/**
 * The app session; it follows the activity lifecycle.
 */
public final class SessionController implements ActivityLifecycleListener {
}
