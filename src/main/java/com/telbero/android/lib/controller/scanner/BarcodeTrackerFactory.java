/*
 * Bridges the vision MultiProcessor to a BarcodeHandler: MultiProcessor calls create for each
 * newly tracked barcode, so the handler sees every barcode when it first appears, and a fresh
 * BarcodeTracker then follows it.
 */
package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public final class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
	private BarcodeHandler handler;

	public BarcodeTrackerFactory(BarcodeHandler handler) {
		this.handler = handler;
	}

	@Override
	public final Tracker<Barcode> create(Barcode barcode) {
		handler.handleBarcode(barcode);
		return new BarcodeTracker();
	}
}
