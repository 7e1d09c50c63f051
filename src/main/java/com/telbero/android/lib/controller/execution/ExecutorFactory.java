package com.telbero.android.lib.controller.execution;

import com.telbero.android.lib.controller.monitor.ResourceMonitor;

/**
 * Makes the executor of a cached boot app's shadow session.
 */
public final class ExecutorFactory {

    /**
     * Each call makes a new executor, so none is shared between sessions.
     */
    public CommandExecutor create(ResourceMonitor session) {
        return new CommandExecutor(session);
    }
}
