package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view in a drawer, knowing the drawer layout, the main content and the two drawer frames.
 */
public class SGDrawerView extends FrameLayout {

    /**
     * Public fields, null until assigned.
     */
    public SGDrawerLayout parentView;
    public ViewGroup contentView;
    public ViewGroup standardDrawerView;
    public ViewGroup backgroundDrawerView;

    public SGDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
