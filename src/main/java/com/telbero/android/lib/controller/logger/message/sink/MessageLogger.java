package com.telbero.android.lib.controller.logger.message.sink;

/**
 * The interface of a logger receiving server messages.
 */
public interface MessageLogger {
  /**
   * Receives a server message reported at error level.
   */
  void logError(final String message);

  /**
   * Receives a server message at any other level.
   */
  void logInfo(final String message);
}
