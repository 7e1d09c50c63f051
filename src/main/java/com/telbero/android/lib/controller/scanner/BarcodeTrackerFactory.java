package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Reports each newly tracked barcode to the handler once, when its tracker is created.
 */
public final class BarcodeTrackerFactory implements MultiProcessor.Factory {
	private BarcodeHandler handler;

	public BarcodeTrackerFactory(BarcodeHandler handler) {
		this.handler = handler;
	}

	@Override
	public final Tracker create(Object obj) {
		// The cast assumes the detector only hands Barcode items to this factory.
		Barcode barcode = (Barcode) obj;
		handler.handleBarcode(barcode);
		return new BarcodeTracker();
	}
}
