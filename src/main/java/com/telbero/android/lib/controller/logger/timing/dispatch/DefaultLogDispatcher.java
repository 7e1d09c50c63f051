package com.telbero.android.lib.controller.logger.timing.dispatch;

import com.telbero.android.lib.controller.logger.timing.Timing.TimingPhase;
import com.telbero.android.lib.controller.logger.timing.event.TimingEvent;
import com.telbero.android.lib.controller.logger.timing.tracking.AppEventHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hands the timing events from the bus to an AppEventHandler. It is created when the process
 * starts, so the app start time is measured from its creation to the APP_START event's
 * wall-clock time; the API phases carry their duration.
 */
public final class DefaultLogDispatcher implements LogDispatcher {
  private final AppEventHandler handler;
  /**
   * The start is measured from here: created at 1000 ms with APP_START at 3500 ms gives 2500.
   */
  private final long createdAt = System.currentTimeMillis();

  public DefaultLogDispatcher(final AppEventHandler handler) {
    this.handler = handler;
  }

  /**
   * BACKGROUND mode keeps this handler off the main thread.
   */
  @Override
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public final void handleTimingEvent(final TimingEvent event) {
    if (event.phase == TimingPhase.APP_START) {
      handler.logAppStart(event.timestamp - createdAt);
    } else {
      handler.logApiRequest(event.phase.name(), event.timestamp);
    }
  }
}
