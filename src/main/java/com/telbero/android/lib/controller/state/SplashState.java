package com.telbero.android.lib.controller.state;

import com.telbero.android.lib.controller.AppController;

/**
 * Whether the app takes the user's input, or the splash screen covers it. While it does not,
 * pushes that arrive are parked until the splash screen hides.
 */
public class SplashState {

    private final AppController controller;

    public SplashState(AppController controller) {
        this.controller = controller;
    }

    public void setInteractive(boolean interactive) {
        // Ready means the splash screen no longer covers the input; false while it does.
        controller.isReady = interactive;
    }
}
