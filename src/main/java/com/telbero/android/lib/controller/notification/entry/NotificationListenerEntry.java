package com.telbero.android.lib.controller.notification.entry;

import com.telbero.android.lib.controller.resourcemonitor.MonitoredEntry;

/**
 * Pairs a monitored listener with a priority so it can travel as a NotificationEvent.
 */
public final class NotificationListenerEntry implements NotificationEvent {

  public MonitoredEntry listener;
  public int priority;

  public NotificationListenerEntry(MonitoredEntry listener, int priority) {
    this.listener = listener;
    this.priority = priority;
  }
}
