// Stand-in for Google Play services vision: com.google.android.gms.vision.barcode.BarcodeDetector
// (Builder fields a = context, b = formats; constructor (zzbjn, byte), as the calling code names them).
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.internal.zzbjn;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

/**
 * Finds barcodes in a frame through its decoder handle.
 */
public final class BarcodeDetector extends Detector<Barcode> {

    private final zzbjn decoder;

    public BarcodeDetector(zzbjn decoder, byte unused) {
        this.decoder = decoder;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<Barcode> detected = new SparseArray<>();
        // At most one barcode per frame here; the library can return several.
        Barcode[] barcodes = decoder.decode(frame);
        for (int i = 0; i < barcodes.length; i++) {
            detected.append(i, barcodes[i]);
        }
        return detected;
    }

    /**
     * Options for a detector: the context and the formats to look for (0 = all).
     */
    public static class Builder {
        public Context a;
        public int b = 0;

        public Builder(Context context) {
            this.a = context;
        }
    }
}
