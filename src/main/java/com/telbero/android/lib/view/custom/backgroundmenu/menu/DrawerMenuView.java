package com.telbero.android.lib.view.custom.backgroundmenu.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView;

/**
 * The background menu in its drawer: shows the menu page's web view.
 */
public class DrawerMenuView extends SGDrawerView {

    private SGWebView webView;

    public DrawerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dark gray shows behind the menu page until it paints.
        setBackgroundColor(Color.rgb(0x2B, 0x2B, 0x2B));
    }

    /**
     * Shows the given menu page, releasing the one before.
     */
    public void setWebView(SGWebView webView) {
        if (this.webView != null) {
            // The old view leaves the layout before it is destroyed, so a destroyed view is never
            // drawn.
            removeView(this.webView);
            this.webView.destroy();
        }
        this.webView = webView;
        // The menu page fills the whole drawer.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
