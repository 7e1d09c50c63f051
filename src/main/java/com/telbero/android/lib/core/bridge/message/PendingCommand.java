package com.telbero.android.lib.core.bridge.message;

import com.telbero.android.lib.core.network.bridge.server.BridgeCommands;
import com.telbero.android.lib.core.bridge.command.CommandBatch;

/**
 * Helper class for holding command information.
 * <p/>
 */
public final class PendingCommand {
    /**
     * Id of the request this entry stands for, as given to the constructor.
     */
    public String requestId;

    /**
     * reference to a batch
     */
    public CommandBatch batch;

    /**
     * timestamp
     */
    public long startTime;

    /**
     * command type
     */
    public BridgeCommands.CommandType commandType;

    /**
     * Instantiates a new pending command.
     *
     * @param requestId the request id
     * @param batch the batch holding this command
     * @param type the type of the command
     */
    public PendingCommand(String requestId, CommandBatch batch, BridgeCommands.CommandType type) {
        // The start time is not set here and stays 0 until a caller assigns it.
        this.requestId = requestId;
        this.batch = batch;
        this.commandType = type;
    }
}
