package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * The menu bar: a web view in a bar below the content, shown and hidden on command.
 */
public class SGMenuBarContainer extends FrameLayout {

    private static final int MENU_BAR_HEIGHT_DP = 56;

    /**
     * Told the bar's height whenever the bar shows (its height) or hides (0).
     */
    public interface MenuBarHeightListener {
        void onMenuBarHeightChanged(int height);
    }

    private final int barHeight;
    private SGWebView webView;
    private MenuBarHeightListener menuBarHeightListener;

    /**
     * @param context the activity
     * @param tabletLayout kept as given; the bar lays out the same way either way
     */
    public SGMenuBarContainer(Context context, boolean tabletLayout) {
        super(context);
        // 56 dp in pixels, truncated; at density 2.0 that is 112 px.
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MENU_BAR_HEIGHT_DP, getResources().getDisplayMetrics());
        setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        // Fixed height; the width fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
    }

    /**
     * Loads the bar's page from the "src" argument.
     */
    public void initialize(Bundle args) {
        // args must not be null; each call adds another web view.
        webView = new SGWebView(getContext(), "menuBar");
        webView.replacePage(args.getString("src"), null, null, new JSONObject(), new JSONObject(),
                false);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuBarHeightListener(MenuBarHeightListener listener) {
        this.menuBarHeightListener = listener;
    }

    public void show(String animation) {
        setVisibility(View.VISIBLE);
        if (menuBarHeightListener != null) {
            // The listener gets the full height so the content can make room for the bar.
            menuBarHeightListener.onMenuBarHeightChanged(barHeight);
        }
    }

    public void hide(String animation) {
        setVisibility(View.GONE);
        if (menuBarHeightListener != null) {
            // 0 tells the listener the bar takes no room.
            menuBarHeightListener.onMenuBarHeightChanged(0);
        }
    }

    /**
     * Detaches the bar and destroys its web view.
     */
    public void release() {
        // Taken off the screen before its web view is destroyed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            // Cleared so a second release does nothing.
            webView = null;
        }
    }
}
