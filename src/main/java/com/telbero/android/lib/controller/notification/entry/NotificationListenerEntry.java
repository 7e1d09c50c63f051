package com.telbero.android.lib.controller.notification.entry;

import com.telbero.android.lib.controller.resourcemonitor.MonitoredEntry;

/**
 * Pairs a monitored entry with an event type so it can travel as a NotificationEvent.
 */
public final class NotificationListenerEntry implements NotificationEvent {

  public MonitoredEntry entry;
  public int eventType;

  public NotificationListenerEntry(MonitoredEntry entry, int eventType) {
    this.entry = entry;
    this.eventType = eventType;
  }
}
