/*
 * Shows a fixed-height coloured box holding a web view on a full-screen layer, pinned to the top,
 * bottom or centre by presentation type and animated into place once attached. The web view loads
 * src through its page flow, else the HTML content against baseUrl, else nothing. A main-thread
 * timer dismisses the layer after the timeout.
 */
package com.telbero.android.lib.view.custom.layer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.lifecycle.ActivityLifecycleListener.PresentationType;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * An in-app notification: a box with a web view showing src, or else the given HTML content,
 * brought in with its presentation type's animation and taken away after its timeout.
 */
public class NotificationLayer extends Layer {

    private static final long ANIMATION_DURATION_MS = 300;
    private static final int BOX_HEIGHT_DP = 120;

    private final FrameLayout box;
    private final int presentationType;
    private final long animationDuration;

    /**
     * @param timeout seconds until the notification goes; 0 keeps it
     * @param speedFactor relative duration of the animation (0 plays it at normal duration)
     */
    public NotificationLayer(Activity activity, int presentationType, String src, String content,
                             JSONObject notificationParams, String baseUrl, float timeout,
                             float speedFactor) {
        super(activity);
        this.presentationType = presentationType;
        // speedFactor scales the 300 ms base, and 0 or less counts as 1; for example, 0.5 gives
        // 150 ms and 2 gives 600 ms.
        this.animationDuration = (long) (ANIMATION_DURATION_MS * (speedFactor > 0 ? speedFactor : 1));

        SGWebView webView = new SGWebView(activity, "notification");
        // src wins over content when both are given.
        if (src != null) {
            webView.replacePage(src, null, null, new JSONObject(), new JSONObject(), false);
        } else if (content != null) {
            webView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
        }

        box = new FrameLayout(activity);
        box.setBackgroundColor(Color.rgb(0xF2, 0xC1, 0x2E));
        box.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int gravity;
        // Only the two push types pin the box to an edge; every other type, including the slide
        // types, centres it vertically.
        switch (presentationType) {
            case PresentationType.PRESENTATION_PUSH_TOP:
                gravity = Gravity.TOP;
                break;
            case PresentationType.PRESENTATION_PUSH_BOTTOM:
                gravity = Gravity.BOTTOM;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_HEIGHT_DP,
                        getResources().getDisplayMetrics()), gravity));

        // timeout is in seconds, so 2.5 gives 2500 ms, and 0 or less posts nothing. If the layer
        // is already gone, dismiss finds no parent and does nothing.
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, (long) (timeout * 1000));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The start offsets are set on attach so the box begins off screen, a full screen height
        // above or below it, or a screen width to its left.
        float distance = getResources().getDisplayMetrics().heightPixels;
        switch (presentationType) {
            case PresentationType.PRESENTATION_LEFT_TO_RIGHT:
                box.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
                break;
            case PresentationType.PRESENTATION_PUSH_TOP:
            case PresentationType.PRESENTATION_TOP_TO_BOTTOM:
                box.setTranslationY(-distance);
                break;
            case PresentationType.PRESENTATION_PUSH_BOTTOM:
                box.setTranslationY(distance);
                break;
            // Any other type fades in from fully transparent instead.
            default:
                box.setAlpha(0f);
                break;
        }
        // Animating all three properties back to rest works for every case, since the ones not
        // moved already sit at 0 or 1.
        box.animate().translationX(0f).translationY(0f).alpha(1f)
                .setDuration(animationDuration).start();
    }
}
