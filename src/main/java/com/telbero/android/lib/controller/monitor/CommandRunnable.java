package com.telbero.android.lib.controller.monitor;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.execution.CommandExecutor;

import java.util.Map;

/**
 * A simple runnable to handle the execution of collections of commands
 */
public final class CommandRunnable implements Runnable {

    /**
     * commands is the raw collection passed to the command handler; monitor holds the shared flags
     * and queues.
     */
    final Map                                                              commands;
    final ResourceMonitor                                                  monitor;             // We need access to shared data in ResourceMonitor, so this is non-static
    final CommandExecutor                                                  executor;


    /**
     * @param commands        dict of collections
     * @param executor        executor
     */
    public CommandRunnable(ResourceMonitor monitor, Map commands,
                           CommandExecutor executor) {
        this.monitor = monitor;
        this.commands = commands;
        this.executor = executor;
    }


    @Override
    public final void run() {

        SGCommandHandler.getInstance().performCommandsFromCommandCollection(commands, null);
        monitor.commandsDone = true;
        executor.start();

        // This will ensure we can always reset the app from the progress view
        monitor.startFailoverTimer();
    }
}
