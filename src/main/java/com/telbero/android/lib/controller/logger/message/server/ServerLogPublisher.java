package com.telbero.android.lib.controller.logger.message.server;

import com.telbero.android.lib.bridge.EventBridge;

/**
 * The event publisher for sending server messages.
 */
public final class ServerLogPublisher {
  private final EventBridge bus;

  public ServerLogPublisher(final EventBridge bus) {
    this.bus = bus;
  }

  /**
   * Uses the message log event to post a message to all subscribers.
   *
   * @param message The message to publish.
   */
  public final void postError(final String message) {
    // This publisher only ever posts error-level events.
    final ServerLogEvent event = new ServerLogEvent(ServerLogLevel.ERROR, message);
    // Every subscriber registered on the bus for this event type receives it.
    bus.post(event);
  }
}
