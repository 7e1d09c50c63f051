package com.telbero.android.lib.controller.scanner;

/**
 * The scanner controllers of an activity; ScannerManager picks one of them by the modes of
 * openScanner.
 */
public final class ScannerControllers {

    /**
     * Both controllers are created with the holder and live as long as it does.
     */
    public final BarcodeController barcodeScanner = new BarcodeController();
    public final CardScanController cardScanner = new CardScanController();
}
