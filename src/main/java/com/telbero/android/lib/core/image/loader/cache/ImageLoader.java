package com.telbero.android.lib.core.image.loader.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images on its own worker threads.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Two workers, so at most two loads run at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * A loader that was shut down is replaced by a new one.
     */
    public static ImageLoader getInstance() {
        // A shut-down executor cannot take tasks again, so a fresh loader replaces it. Callers
        // should not keep an old instance.
        if (instance == null || instance.executor.isShutdown()) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Stops the workers; loads still waiting are dropped.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
