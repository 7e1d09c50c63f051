package com.telbero.android.lib.controller.logger.timing.tracking.app;

import com.a.a.a.k;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.logger.timing.tracking.AppEventHandler;

/**
 * Logs app timings as events at the tracker.
 */
public final class AppEventLogger implements AppEventHandler {
  private boolean disabled = false;
  private com.a.a.a.a_2 tracker;
  private String tag = getClass().getSimpleName();

  public AppEventLogger(
      final com.a.a.a.a_2 tracker,
      final boolean disabled) {

    this.tracker = tracker;
    this.disabled = disabled;
  }

  @Override
  public final void logAppStart(long duration) {
    // When disabled, nothing is sent and nothing is logged.
    if (!disabled) {
      final k timedEvent = new k("appStart");
      timedEvent.a("duration", duration);

      Logger.debug(tag, "log app start time", true);
      this.tracker.a(timedEvent);
    }
  }

  @Override
  public final void logApiRequest(final String requestName, final long duration) {
    if (!disabled) {
      // The request name becomes the event name, so each request is tracked as its own event.
      final k timedEvent = new k(requestName);
      timedEvent.a("requestTime", duration);

      Logger.info(tag, "log api request for '" + requestName + "' time: " + duration);
      this.tracker.a(timedEvent);
    }
  }
}
