package com.telbero.android.lib.controller.logger.timing.event;

import com.telbero.android.lib.bridge.EventBridge;
import com.telbero.android.lib.controller.logger.timing.Timing.TimingPhase;

/**
 * The app status logger logging diagnostic app info as timings.
 */
public final class TimingPublisher {
  private EventBridge bus;

  public TimingPublisher(final EventBridge bus) {
    this.bus = bus;
  }

  /**
   * The logAppStart hook will log the application start time.
   */
  public final void logAppStart() {
    // Uses wall-clock time, so device clock changes affect the measured value.
    final long now = System.currentTimeMillis();

    publish(TimingPhase.APP_START, now);
  }

  /**
   * Fires an event to the bus with the phase flagged.
   */
  public void publish(final TimingPhase phaseToMeasure, final long eventCallTime) {
    final TimingEvent event = new TimingEvent(phaseToMeasure, eventCallTime);
    bus.post(event);
  }
}
