package com.telbero.android.lib.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Base fragment: a web page ("src" argument) in a root layout, with the animations used to show
 * and hide it.
 */
public abstract class SGFragmentAbstract extends Fragment {

    protected RelativeLayout rootLayout;
    protected SGActivityAbstract activity;
    protected SGWebView webView;
    protected String pageUrl;

    /**
     * Animation resource ids: enter shows the fragment, return hides it again; exit and reenter
     * belong to the fragment it covers.
     */
    protected int enterAnimation;
    protected int exitAnimation;
    protected int reenterAnimation;
    protected int returnAnimation;

    /**
     * Reads the page URL from the "src" argument.
     */
    public void readArguments() {
        // Without arguments, pageUrl keeps its earlier value, null at first.
        Bundle args = getArguments();
        if (args != null) {
            pageUrl = args.getString("src");
        }
    }

    /**
     * Showing uses the enter animation and hiding the return one; exit and reenter are not read
     * here.
     */
    public final int getShowAnimation() {
        return enterAnimation;
    }

    public final int getHideAnimation() {
        return returnAnimation;
    }

    /**
     * Returns the fragment's web view
     *
     * @return the web view, null until the page is attached
     */
    public final SGWebView getContentView() {
        return webView;
    }
}
