/*
 * Sends each message as a tracker event named by its level, with the base tracking params plus an
 * "errorDescription" entry holding the message.
 */
package com.telbero.android.lib.controller.logger.message.sink;

import com.telbero.android.lib.controller.logger.LogEvents;
import com.telbero.android.lib.controller.tracking.EventTracker;

import java.util.HashMap;

/**
 * The error logger sending data to the server tracking API.
 */
public final class ErrorDescriptionLogger implements MessageLogger {
  @Override
  public final void logError(final String message) {
    send(message, LogEvents.ERROR);
  }

  @Override
  public final void logInfo(final String message) {
    send(message, LogEvents.INFO);
  }

  private static void send(final String message, final String level) {
    // Builds a new map, so the added key goes into this map and not into the one getBaseParams
    // returns.
    final HashMap<String, String> params = new HashMap<>();
    params.putAll(EventTracker.getBaseParams());
    params.put("errorDescription", message);

    EventTracker.sendEvent(level, params, "");
  }
}
