package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The app's root layout: the main content with the drawers of the background menu.
 */
public class SGDrawerLayout extends DrawerLayout {

    /**
     * Inflation from layout XML needs this (Context, AttributeSet) constructor.
     */
    public SGDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
