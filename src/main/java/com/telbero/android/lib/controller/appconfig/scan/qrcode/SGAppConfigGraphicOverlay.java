package com.telbero.android.lib.controller.appconfig.scan.qrcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the camera preview for the outlines of the codes found, in preview coordinates.
 */
public class SGAppConfigGraphicOverlay extends View {

    /** Guards graphics and currentGraphic. */
    public final Object lock = new Object();
    /**
     * Read or change graphics and currentGraphic only while holding lock.
     */
    public final List<Rect> graphics = new ArrayList<>();
    public Rect currentGraphic;

    private int previewWidth;
    private int previewHeight;
    private int facing;

    public SGAppConfigGraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        // postInvalidate may be called off the UI thread, so a camera thread can call this method.
        postInvalidate();
    }
}
