package com.telbero.android.lib.view.custom.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbero.android.lib.R;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * The splash screen over the whole app: shown at start, with the app name and a loading
 * indicator under the splash page's web view, until hideSplashScreen hides it.
 */
public class SGSplashScreenContainer extends FrameLayout {

    /**
     * Hides the splash once it ran out, unless it was shown again meanwhile.
     */
    public static class HideTimer extends CountDownTimer {

        private final SGSplashScreenContainer container;
        /**
         * container holds the showing flag; splashScreen is the view hidden.
         */
        private final SGSplashScreenContainer splashScreen;

        public HideTimer(SGSplashScreenContainer container, long millisInFuture,
                         long countDownInterval, SGSplashScreenContainer splashScreen) {
            super(millisInFuture, countDownInterval);
            this.container = container;
            this.splashScreen = splashScreen;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // only the end matters
        }

        @Override
        public void onFinish() {
            // setShowing(true) before the end keeps the splash on screen.
            if (!container.showing) {
                splashScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The loading indicator shown while the app starts.
     */
    public final ProgressBar progressView;
    private SGWebView webView;
    /**
     * True from the start, since the splash shows at start.
     */
    private boolean showing = true;

    public SGSplashScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x1E, 0x4D, 0x8C));
        // Catches touches, so nothing below the splash reacts while it shows.
        setClickable(true);

        LinearLayout placeholder = new LinearLayout(context);
        placeholder.setOrientation(LinearLayout.VERTICAL);
        placeholder.setGravity(Gravity.CENTER);
        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        name.setGravity(Gravity.CENTER);
        placeholder.addView(name);
        // Public so other code can show or hide the indicator.
        progressView = new ProgressBar(context);
        placeholder.addView(progressView);
        addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the splash page into the splash web view.
     *
     * @param from the web view that sent the command, or null
     * @param url the splash page
     */
    public void setSplashScreen(SGWebView from, String url) {
        getWebView().replacePage(url, null, null, new JSONObject(), new JSONObject(), false);
    }

    /**
     * Returns the splash page's web view, made on first use.
     */
    public SGWebView getWebView() {
        // Made on first use and added after the placeholder, so it draws on top; its transparent
        // background lets the name and indicator show until the page paints.
        if (webView == null) {
            webView = new SGWebView(getContext(), "splashScreen");
            webView.setBackgroundColor(Color.TRANSPARENT);
            addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Changes only visibility; the showing flag keeps its value.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public Activity getActivity() {
        // The context must be an Activity, else this throws ClassCastException.
        return (Activity) getContext();
    }
}
