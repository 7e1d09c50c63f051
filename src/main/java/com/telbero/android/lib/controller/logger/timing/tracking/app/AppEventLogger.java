/*
 * Reports app start duration and API request durations as custom events to the Answers tracker.
 * The disabled flag is fixed at construction, and when it is true neither method logs or sends
 * anything.
 */
package com.telbero.android.lib.controller.logger.timing.tracking.app;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.logger.timing.tracking.AppEventHandler;

/**
 * Logs app timings as events at the tracker.
 */
public final class AppEventLogger implements AppEventHandler {
  private boolean disabled = false;
  private Answers tracker;
  private String tag = getClass().getSimpleName();

  public AppEventLogger(
      final Answers tracker,
      final boolean disabled) {

    this.tracker = tracker;
    this.disabled = disabled;
  }

  @Override
  public final void logAppStart(long duration) {
    if (!disabled) {
      // The start event is always named "appStart" and carries the value as its "duration"
      // attribute.
      final CustomEvent timedEvent = new CustomEvent("appStart");
      timedEvent.putCustomAttribute("duration", duration);

      Logger.debug(tag, "log app start time", true);
      this.tracker.logCustom(timedEvent);
    }
  }

  @Override
  public final void logApiRequest(final String requestName, final long duration) {
    if (!disabled) {
      // Request events are named after the request itself, so each request name becomes its own
      // event, with the value stored as "requestTime".
      final CustomEvent timedEvent = new CustomEvent(requestName);
      timedEvent.putCustomAttribute("requestTime", duration);

      Logger.info(tag, "log api request for '" + requestName + "' time: " + duration);
      this.tracker.logCustom(timedEvent);
    }
  }
}
