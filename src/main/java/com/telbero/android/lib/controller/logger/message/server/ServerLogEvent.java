package com.telbero.android.lib.controller.logger.message.server;

import com.telbero.android.lib.bus.BaseEvent;

/**
 * The event object describing a log event with a log level from the server.
 *
 * level: The log level of the message.
 * message: The text content to log.
 */
public final class ServerLogEvent extends BaseEvent {
  /**
   * Text to log; the subscriber drops events whose message is null.
   */
  public final String message;
  public final int level;

  public ServerLogEvent(final int level, final String message) {
    this.message = message;
    this.level = level;
  }
}
