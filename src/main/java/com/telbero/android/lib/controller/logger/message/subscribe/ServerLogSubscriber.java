package com.telbero.android.lib.controller.logger.message.subscribe;

import com.telbero.android.lib.controller.logger.message.server.ServerLogEvent;
import com.telbero.android.lib.controller.logger.message.server.ServerLogLevel;
import com.telbero.android.lib.controller.logger.message.sink.MessageLogger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The server log subscriber forwarding server log events to the message loggers.
 */
public final class ServerLogSubscriber implements MessageSubscriber {
  private final List<MessageLogger> listeners;
  private String tag = getClass().getSimpleName();

  /**
   * Creates a new server log subscriber.
   *
   * @param listeners The receivers/handlers of the publisher.
   */
  public ServerLogSubscriber(final List<MessageLogger> listeners) {
    this.listeners = listeners;
  }

  /**
   * The event handler subscribing to the log posts.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public final void handleIncomingServerLog(final ServerLogEvent serverLogEvent) {
    // Events with a null message are dropped and reach no listener.
    if (serverLogEvent.message != null) {
      final String message = serverLogEvent.message;

      for (MessageLogger listener : listeners) {
        // Only the error level maps to logError; every other level, including unknown ones, goes
        // to logInfo.
        if (serverLogEvent.level == ServerLogLevel.ERROR) {
          listener.logError(message);
        } else {
          listener.logInfo(message);
        }
      }
    }
  }
}
