package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * One page of a tab's navigation stack: holds the page's web view and the title its navigation
 * bar shows.
 */
public class SGMainViewContainer extends FrameLayout {

    private final SGWebView webView;
    /**
     * This field is mutable. After changing it, call updateTitle() on the stack so the bar shows
     * the new title.
     */
    public String title;

    public SGMainViewContainer(Context context, SGWebView webView, String title) {
        super(context);
        this.webView = webView;
        this.title = title;
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SGWebView getWebView() {
        return webView;
    }

    /**
     * Detaches and destroys the page's web view once the page left its stack.
     */
    public void release() {
        // After this call the web view is destroyed, so the container must not be pushed again.
        removeView(webView);
        webView.destroy();
    }
}
