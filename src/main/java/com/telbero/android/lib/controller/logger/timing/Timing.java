package com.telbero.android.lib.controller.logger.timing;

/**
 * Timings the app measures.
 */
public final class Timing {

  /**
   * The measured phases: the app start, and API requests that succeeded or failed.
   */
  public enum TimingPhase {
    /**
     * DefaultLogDispatcher handles APP_START apart from the two request phases.
     */
    APP_START,
    SUCCESSFUL_API_REQUEST,
    FAILED_API_REQUEST
  }

  private Timing() {
  }
}
