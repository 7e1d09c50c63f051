package com.telbero.android.lib.controller.logger.message.server;

/**
 * The log levels of server log events.
 */
public final class ServerLogLevel {
  /**
   * Server levels are numbers of their own, not android.util.Log priorities.
   */
  public static final int ERROR = 0;

  private ServerLogLevel() {
  }
}
