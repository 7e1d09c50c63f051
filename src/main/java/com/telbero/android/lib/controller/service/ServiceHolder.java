package com.telbero.android.lib.controller.service;

/**
 * Holds the background service an activity runs, if any.
 */
public final class ServiceHolder {

    /**
     * A background service that can be asked whether it runs and be stopped.
     */
    public interface Service {

        boolean isRunning();

        void stop();
    }

    /**
     * Null while the activity runs no background service.
     */
    public Service service;
}
