// Stand-in for Google Play services vision: com.google.android.gms.vision.Detector.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Finds items in a frame and hands them to its processor.
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Runs detect on the frame and passes the result to the processor, if one is set.
     */
    public void receiveFrame(Frame frame) {
        SparseArray<T> detections = detect(frame);
        // Without a processor the result is dropped here; the library throws.
        if (processor != null) {
            processor.receiveDetections(detections);
        }
    }

    /**
     * Receives the items found in each frame.
     */
    public interface Processor<T> {
        void receiveDetections(SparseArray<T> detections);
    }
}
