package com.telbero.android.lib.controller.logger.message.subscribe;

import com.telbero.android.lib.controller.logger.message.server.ServerLogEvent;

/**
 * A bus subscriber receiving server log events.
 */
public interface MessageSubscriber {
  /**
   * Receives a server log event from the bus.
   */
  void handleIncomingServerLog(ServerLogEvent serverLogEvent);
}
