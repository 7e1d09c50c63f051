/*
 * Shows a camera preview in one child SurfaceView, sized to keep the camera's aspect ratio, and
 * starts the camera only when a start has been requested and the surface exists. start() stores
 * the scanner and overlay, sets a flag and asks for layout. Both onLayout and surfaceCreated call
 * startCameraIfReady, so whichever of the two comes last is the one that starts the camera. After
 * the camera starts, the overlay gets the preview size for the current orientation and its
 * graphics are cleared under its lock. Start failures are logged, not thrown.
 */
package com.telbero.android.lib.controller.appconfig.scan.qrcode;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.scanner.CameraScanner;

import java.io.IOException;

/**
 * Preview the camera image in the screen.
 */
public class SGAppConfigCameraSourcePreview extends ViewGroup {

    /**
     * Kept so isPortraitMode can read the current orientation from the resources.
     */
    private Context context;
    private SurfaceView surfaceView;
    /**
     * Set by start() and cleared once the camera has started, so a later layout pass or a
     * recreated surface does not start it again.
     */
    private boolean startRequested;
    /**
     * Follows the surface lifetime through SurfaceCallback; the camera is not started while this
     * is false.
     */
    private boolean surfaceReady;

    private CameraScanner cameraSource;

    private SGAppConfigGraphicOverlay graphicOverlay;

    @SuppressWarnings("WeakerAccess")
    public SGAppConfigCameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startRequested = false;
        surfaceReady = false;
        // The SurfaceView is the only child added here, and onLayout gives every child the same
        // size.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Asks for the camera to start with the overlay; it starts once the surface exists.
     */
    public void start(CameraScanner cameraSource, SGAppConfigGraphicOverlay overlay) {
        this.cameraSource = cameraSource;
        this.graphicOverlay = overlay;
        startRequested = true;
        // Triggers onLayout, which resizes the child for the new preview size and tries the start;
        // if the surface is not created yet, surfaceCreated tries again later.
        requestLayout();
    }

    /**
     * Stops only the scanner; startRequested and the stored scanner and overlay are left as they
     * are.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startCameraIfReady() throws IOException, SecurityException {
        if (startRequested && surfaceReady) {
            cameraSource.start(surfaceView.getHolder());
            // Match the overlay to the preview size and orientation, then clear it.
            if (graphicOverlay != null) {
                final Size size = cameraSource.previewSize;
                // For a 640x480 preview, min is 480 and max is 640, so portrait passes 480 wide by
                // 640 high and landscape passes 640 by 480.
                final int min = Math.min(size.getWidth(), size.getHeight());
                final int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    graphicOverlay.setCameraInfo(min, max, cameraSource.cameraFacing);
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.cameraFacing);
                }
                // Clearing happens under the overlay's own lock so it does not race with code that
                // reads the graphics; postInvalidate then schedules a redraw from any thread.
                synchronized (graphicOverlay.lock) {
                    graphicOverlay.graphics.clear();
                    graphicOverlay.currentGraphic = null;
                }
                graphicOverlay.postInvalidate();
            }
            // Reached only after a successful start; if start throws, the flag stays true and the
            // next layout or surface creation tries again.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 320x240 is the fallback while there is no scanner or no known preview size.
        int previewWidth = 320;
        int previewHeight = 240;
        if (cameraSource != null) {
            Size size = cameraSource.previewSize;
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // Swap width and height sizes when in portrait, since it will be rotated 90 degrees
        if (isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        int childWidth = viewWidth;
        // Fits the view width first: a 1080x1920 view with a 480x640 portrait preview gives
        // 1080/480*640 = 1440, which fits within 1920.
        int childHeight = (int) (((float) viewWidth / (float) previewWidth) * previewHeight);
        // If height is too tall using the camera aspect ratio, we want to fill the height of the view
        // inside the camera preview instead.
        if (childHeight > viewHeight) {
            childHeight = viewHeight;
            childWidth = (int) (((float) viewHeight / (float) previewHeight) * previewWidth);
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // One dimension will be cropped.
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }

        try {
            // Layout follows start() through requestLayout, so this is one of the two places where
            // a pending start is tried.
            startCameraIfReady();
        } catch (SecurityException se) {
            Logger.error("CameraSourcePreview", "Do not have permission to start the camera", se);
        } catch (IOException e) {
            Logger.error("CameraSourcePreview", "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        // ORIENTATION_UNDEFINED and any other value reach here and are handled as landscape.
        Logger.warn("CameraSourcePreview", "isPortraitMode returning false by default");
        return false;
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // Set before the start attempt so startCameraIfReady sees the surface as ready.
            surfaceReady = true;
            try {
                startCameraIfReady();
            } catch (SecurityException se) {
                Logger.error("CameraSourcePreview", "Do not have permission to start the camera", se);
            } catch (IOException e) {
                Logger.error("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag is cleared here; the camera is not stopped by this callback, only by
            // stop().
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // do nothing
        }

    }

}
