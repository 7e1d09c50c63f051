/*
 * Decides which command types are retried after an error, reads a batch's serial for error replies
 * and publishes the duration of finished requests. ApiRequestManager calls isTrackable when
 * sending and when failing, extractSerial for the two untracked types, and logTiming after each
 * success and each trackable failure. requestCounter is the static source of the request numbers
 * it post-increments.
 */
package com.telbero.android.lib.core.api;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.logger.timing.Timing.TimingPhase;
import com.telbero.android.lib.controller.logger.timing.event.TimingPublisher;
import com.telbero.android.lib.core.network.bridge.server.BridgeCommands.CommandType;
import com.telbero.android.lib.core.bridge.message.PendingCommand;
import com.telbero.android.lib.core.bridge.command.CommandBatch;
import com.telbero.android.lib.utils.Clock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class RequestTracker {
    /**
     * Starts at 0 and is shared by every instance.
     */
    static int requestCounter;
    private final Clock clock;
    String tag = getClass().getSimpleName();
    // Command types that get an error response instead of a retry.
    private List<CommandType> untrackedTypes = new ArrayList<CommandType>() {
        {
            add(CommandType.DATA_REQUEST);
            add(CommandType.PIPELINE_REQUEST);
        }
    };

    public RequestTracker(Clock clock) {
        this.clock = clock;
    }

    final String extractSerial(CommandBatch batch) {
        String serial = null;
        try {
            // Expects the first command to be a JSON object with an object "p" holding a string
            // "serial". A missing or mistyped key throws JSONException, which is logged and yields
            // null.
            serial = batch.commands.get(0).getJSONObject("p").getString("serial");
        } catch (JSONException e) {
            Logger.error(this.tag, "Could not get serial from bundle");
        }
        return serial;
    }

    public final boolean isTrackable(CommandType type) {
        return !this.untrackedTypes.contains(type);
    }

    void logTiming(PendingCommand command, boolean success) {
        long startTime = command.startTime;
        // Example: a start of 1000 and a clock of 12500 give 11500 ms. That value is published
        // and, being over 10000, is also posted as an error together with the batch JSON.
        long duration = this.clock.currentTimeMillis() - startTime;
        TimingPublisher publisher = AppContext.getTrackerHelper();
        if (success) {
            publisher.publish(TimingPhase.SUCCESSFUL_API_REQUEST, duration);
        } else {
            publisher.publish(TimingPhase.FAILED_API_REQUEST, duration);
        }
        if (duration > 10000) {
            String bundleJson = command.batch.toString();
            AppContext.getLoggerHelper().postError("Request [" + bundleJson + "] took " + duration + " milliseconds.");
        }
    }
}
