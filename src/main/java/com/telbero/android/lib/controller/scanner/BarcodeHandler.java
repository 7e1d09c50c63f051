package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Receives each barcode as it is first detected.
 */
public interface BarcodeHandler {

	/**
	 * Receives the barcode as the vision library detected it.
	 */
	void handleBarcode(Barcode barcode);
}
