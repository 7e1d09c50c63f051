package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view shown over the whole screen by the LayerManager, until it dismisses itself.
 */
public abstract class Layer extends FrameLayout {

    public Layer(Context context) {
        super(context);
    }

    /**
     * Takes the layer off the screen.
     */
    public void dismiss() {
        // Without a parent there is nothing to remove, so a second dismiss does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
