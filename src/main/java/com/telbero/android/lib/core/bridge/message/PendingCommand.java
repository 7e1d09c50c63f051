package com.telbero.android.lib.core.bridge.message;

import com.telbero.android.lib.core.network.bridge.server.BridgeCommands;
import com.telbero.android.lib.core.bridge.command.CommandBatch;

/**
 * Helper class for holding command information.
 * <p/>
 */
public final class PendingCommand {
    /**
     * Name of the command this entry stands for, as given to the constructor.
     */
    public String commandName;

    /**
     * reference to a batch
     */
    public CommandBatch batch;

    /**
     * timestamp
     */
    public long timestamp;

    /**
     * command type
     */
    public BridgeCommands.CommandType type;

    /**
     * Instantiates a new pending command.
     *
     * @param commandName the commandName
     * @param batch the batch holding this command
     * @param type the type of the command
     */
    public PendingCommand(String commandName, CommandBatch batch, BridgeCommands.CommandType type) {
        // The timestamp is not set here and stays 0 until a caller assigns it.
        this.commandName = commandName;
        this.batch = batch;
        this.type = type;
    }
}
