/*
 * Puts each layer into the activity's content frame at full size, where it stays until it removes
 * itself.
 */
package com.telbero.android.lib.view.custom.layer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows layers (alerts, in-app notifications) on top of the activity's content.
 */
public class LayerManager {

    private final Activity activity;

    public LayerManager(Activity activity) {
        this.activity = activity;
    }

    public void showLayer(Layer layer) {
        // Later children of this FrameLayout are drawn on top, so the newest layer covers older
        // ones.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
