/*
 * Bus event carrying one Command, created by CommandDispatcher.postCommand and consumed by
 * CrashReporter for logging.
 */
package com.telbero.android.lib.controller.events.command;

import com.telbero.android.lib.controller.events.command.payload.Command;
import com.telbero.android.lib.bus.BaseEvent;

public final class CommandEvent extends BaseEvent {
    public final Command command;

    public CommandEvent(Command command) {
        this.command = command;
    }
}
