package com.telbero.android.lib.controller.execution;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorListener;
import com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorManager;

/**
 * Runs the shadow session of a cached boot app: while it lasts the cache answers from what it
 * holds and notes what it misses; the session ends once the loading the replayed commands began
 * has finished.
 */
public final class CommandExecutor implements ResourceMonitorListener {

    private final ResourceMonitor session;

    public CommandExecutor(ResourceMonitor session) {
        this.session = session;
    }

    /**
     * Monitors the web views the replayed commands load; the monitor is stopped once the main
     * thread has handled what the replay queued, so it finishes when those loads are done.
     */
    public void start() {
        final ResourceMonitorManager manager = AppContext.getActivity().appController.resourceMonitorManager;
        manager.startMonitoring(this);
        // The stop is posted rather than called, so it runs after what the replay already queued
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.stopMonitoring(null, null, 0);
            }
        });
    }

    @Override
    public void onMonitorFinished() {
        // Passes the end of monitoring on to the session this executor was made for.
        session.onMonitorFinished();
    }
}
