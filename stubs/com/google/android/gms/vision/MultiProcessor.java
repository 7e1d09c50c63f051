// Stand-in for Google Play services vision: com.google.android.gms.vision.MultiProcessor.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Asks its factory for a tracker for each item id that was not in the previous frame, and drops
 * the trackers of ids that are gone.
 */
public class MultiProcessor<T> implements Detector.Processor<T> {

    private final Factory<T> factory;
    private SparseArray<Tracker<T>> trackers = new SparseArray<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public void receiveDetections(SparseArray<T> detections) {
        SparseArray<Tracker<T>> current = new SparseArray<>();
        for (int i = 0; i < detections.size(); i++) {
            int id = detections.keyAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(detections.valueAt(i));
            }
            current.put(id, tracker);
        }
        // Drops gone ids at once; the library keeps their trackers a few frames.
        trackers = current;
    }

    /**
     * Makes a tracker for a newly detected item.
     */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    /**
     * Builds a MultiProcessor over a factory.
     */
    public static class Builder<T> {
        private final MultiProcessor<T> processor;

        public Builder(Factory<T> factory) {
            processor = new MultiProcessor<>(factory);
        }

        public MultiProcessor<T> build() {
            return processor;
        }
    }
}
