package com.telbero.android.lib.controller.logger.timing.tracking;

/**
 * Receives the app timings to track.
 */
public interface AppEventHandler {
  /**
   * The time the app took to start, in milliseconds.
   */
  void logAppStart(long duration);

  /**
   * The time an API request took, in milliseconds.
   */
  void logApiRequest(String requestName, long duration);
}
