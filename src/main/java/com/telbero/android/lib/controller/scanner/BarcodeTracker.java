package com.telbero.android.lib.controller.scanner;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * No-op tracker; the detection is reported by BarcodeTrackerFactory.create instead.
 */
public final class BarcodeTracker extends Tracker<Barcode> {

}
