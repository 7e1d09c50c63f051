package com.telbero.android.lib.controller.loading;

import android.view.View;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * The loading indicator shown while the app starts, on the splash screen of the current activity.
 */
public class LoadingManager {

    /**
     * Hides the loading indicator once the app is ready.
     */
    public void hide() {
        SGActivityAbstract activity = AppContext.getActivity();
        // The activity or its splash screen may be missing, and hide then does nothing, so it can
        // be called more than once.
        SGSplashScreenContainer splashScreen =
                activity != null ? activity.getSplashScreenContainer() : null;
        if (splashScreen != null) {
            // GONE also frees the indicator's space in the layout.
            splashScreen.progressView.setVisibility(View.GONE);
        }
    }
}
