package com.telbero.android.lib.controller.scanner;

import android.view.ViewGroup;

import com.telbero.android.app.AppContext;

import java.util.Map;

/**
 * Scanner manager class takes care of what kind of scanner is used in the app
 */

public final class ScannerManager {

    /**
     * Set by each showScanner call; null when modes are given and neither recognition option is
     * "on".
     */
    public ScannerControl scanner;
    public ScannerListener scannerListener;

    /**
     * Interface to communicate if scanner has started or stopped
     */
    public interface ScannerListener{

        /**
         * Is called when a new scanner has started
         */
        void onScannerStart();

        /**
         * Is called when a new scanner has stopped
         */
        void onScannerStop();
    }

    /**
     * Launches the scanner with the options provided
     *
     * @param scannerViewGroup ViewGroup scannerViewGroup,
     * @param src String src
     * @param eventParams String eventParams
     * @param animation String
     * @param options Map<String, Object> options
     */
    public final void showScanner(
            final ViewGroup scannerViewGroup,
            final String src,
            final String eventParams,
            final String animation,
            final Map<String, Object> options
    ) {

        // Barcode recognition wins when both options are "on".
        if(null != options) {
            String scanMode = (String) options.get("barcodeRecognition");
            String cardRecognization = (String) options.get("cardRecognition");

            if ("on".equals(scanMode)) { //barcode scanner
                scanner = AppContext.getActivity().scannerControllers.barcodeScanner;
            } else if ("on".equals(cardRecognization)) {
                scanner = AppContext.getActivity().scannerControllers.cardScanner;
            } else {
                scanner = null;
            }
        } else {
            // Without modes (openScanner of version 1.0) the barcode scanner is shown.
            scanner = AppContext.getActivity().scannerControllers.barcodeScanner;
        }
            // Show fragment as first
        if(null != scanner) {
            // The listener is passed on each time, since the barcode and card controllers are
            // different objects.
            scanner.setListener(this.scannerListener);

            scanner.showScanner(scannerViewGroup, src, eventParams, animation, options);
        }
    }

    /**
     * If scanner layout is visible, start scanning immediately and
     * hide Layout after animation
     *
     * @param animation animation name
     */
    public final void startScanning(final String animation) {
        // Does nothing when no scanner was chosen by the last showScanner call.
        if (null != scanner) {
            scanner.startScanning(animation);
        }
    }

    /**
     * Sets scan mode on & off
     *
     * @param mode scan mode
     */
    public static void setScanMode(final String mode) {

        // Always goes to the barcode controller, whichever scanner is active.
        AppContext.getActivity().scannerControllers.barcodeScanner.setBarcodeRecognition(mode);
    }

    /**
     * Sets image capturing on & off
     *
     * @param imageCapturing "on" to enable image capturing
     */
    public static void setImageCaptureMode(final String imageCapturing) {

        // Image capture applies only to the barcode controller.
        AppContext.getActivity().scannerControllers.barcodeScanner.setImageCaptureMode(imageCapturing);
    }
}
