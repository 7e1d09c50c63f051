/*
 * Plugs the io.card.payment CardScanner into a Google Mobile Vision Detector. The builder creates
 * the scanner and gathers settings, and the constructor passes them into that scanner. detect
 * scans the grayscale data of each frame natively. When focus is low it asks for autofocus, and it
 * returns at most one CardResult, stored under key 0. It tells the listener once, after the first
 * frame.
 */
package com.telbero.android.lib.controller.scanner.card;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import io.card.payment.CardScanner;
import io.card.payment.DetectionInfo;

public final class CardDetector extends Detector<CardResult> {

    private final CardScanner scanner;
    /**
     * Makes onScannerReady run once for each detector instance.
     */
    private boolean notified = false;
    private final CardDetectionListener listener;
    private boolean scanExpiry;

    public CardDetector(CardDetectorBuilder builder) {

        this.scanner = builder.scanner;
        this.scanner.e = builder.callback;
        this.scanner.a(builder.detectOnly);
        this.listener = builder.listener;
        this.scanExpiry = builder.scanExpiry;
    }

    @Override
    public SparseArray<CardResult> detect(Frame frame) {

        if (frame != null) {

            SparseArray<CardResult> detected = new SparseArray<>();

            // The grayscale buffer is scanned with the frame size and the scanner's own frame
            // orientation.
            byte[] pixels = frame.getGrayscaleImageData().array();
            int width = frame.getMetadata().getWidth();
            int height = frame.getMetadata().getHeight();

            DetectionInfo detectionInfo = new DetectionInfo();

            scanner.nScanFrame(pixels, width, height, scanner.mFrameOrientation, detectionInfo, scanner.b(), scanExpiry);

            // check focus score
            boolean focusWasOk = detectionInfo.focusScore >= 6.0F;
            // A focus score below 6.0, for example 5.5, asks for autofocus when a callback is set,
            // and that frame gives no result.
            if (!focusWasOk && scanner.e != null) {
                scanner.e.triggerAutoFocus();
            }

            // The && binds tighter, so a card counts if it is predicted, or if it is detected
            // while mSuppressScan is set.
            if (focusWasOk && (detectionInfo.predicted() || scanner.mSuppressScan && detectionInfo.detected())) {
                detected.append(0, new CardResult(detectionInfo.creditCard(), scanner.b()));
                scanner.nCleanup();
            }

            if (listener != null && !notified) {

                listener.onScannerReady(scanner);
                notified = true;
            }

            return detected;
        } else {

            // A null frame is rejected with an exception rather than an empty result.
            throw new IllegalArgumentException("No frame supplied.");
        }
    }

    /**
     * The constructor reads these fields once, so changes made after the detector is built have no
     * effect; detectOnly can be set only within this package.
     */
    public static final class CardDetectorBuilder {

        public boolean scanExpiry = false;
        public CardScanner.a_2 callback;
        boolean detectOnly = false;

        final CardDetectionListener listener;
        final CardScanner scanner;

        public CardDetectorBuilder(CardDetectionListener listener) {

            this.scanner = new CardScanner(1);
            this.listener = listener;
        }
    }

    public interface CardDetectionListener {

        void onScannerReady(CardScanner cardScanner);
    }
}
