package com.telbero.android.lib.controller.scanner;

import android.view.ViewGroup;

import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.util.Map;

/**
 * Common interface for the scanner controllers
 */
public interface ScannerControl {

    /**
     * Method is called to signal the
     * controller that the preview is available
     *
     * @param view  SGCameraPreview
     */
    void attachPreview(SGCameraPreview view);

    /**
     * Starts the scanner and sets its options
     *
     * @param scannerViewGroup ViewGroup scannerViewGroup
     * @param src String src
     * @param eventParams String
     * @param animation String
     * @param options Map<String, Object> options
     */
    void showScanner(
            final ViewGroup scannerViewGroup,
            final String src,
            final String eventParams,
            final String animation,
            final Map<String, Object> options
    );

    /**
     * Start or stop the animation and scanning
     *
     * @param animation String animation
     */
    void startScanning(final String animation);

    /**
     * Starts the camera with the current scanner
     */
    void startCamera();

    /**
     * Stops the scanner preview
     */
    void pausePreview();

    /**
     * Resumes the scanner preview and notifies the listener
     */
    void resumePreview();

    /**
     * Sets a scan listener
     *
     * @param listener scan lister for easier communication
     */
    void setListener(final ScannerManager.ScannerListener listener);

    /**
     * Handles back press
     * @return boolean successful
     */
    boolean handleBackPress();

    /**
     * Sets the flash mode
     *
     * @param flashMode String flashMode
     */
    void setFlashMode(final String flashMode);

    /**
     * captures an image from the automatic recognition scanner
     * @param callId String callId
     * @param height int height
     * @param width int width
     * @param scanFormat String scanFormat
     */
    void captureImage(final String callId, final int height, final int width, final String scanFormat);

}
