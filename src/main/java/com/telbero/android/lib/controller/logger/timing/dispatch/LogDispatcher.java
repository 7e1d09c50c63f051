package com.telbero.android.lib.controller.logger.timing.dispatch;

import com.telbero.android.lib.controller.logger.timing.event.TimingEvent;

/**
 * A bus subscriber handing timing events on.
 */
public interface LogDispatcher {
  /**
   * Receives a timing event from the bus.
   */
  void handleTimingEvent(TimingEvent event);
}
