/*
 * Immutable bus event pairing a timing phase with a millisecond timestamp, such as APP_START with
 * the time TimingPublisher.logAppStart reads.
 */
package com.telbero.android.lib.controller.logger.timing.event;

import com.telbero.android.lib.bus.BaseEvent;
import com.telbero.android.lib.controller.logger.timing.Timing.TimingPhase;

/**
 * The event object describing a trackable timing.
 */
public final class TimingEvent extends BaseEvent {
  public final TimingPhase phase;
  public final long timestamp;

  public TimingEvent(final TimingPhase timingPhase, final long timestamp) {
    this.phase = timingPhase;
    this.timestamp = timestamp;
  }
}
