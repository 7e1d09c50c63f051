package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.notification.entry.NotificationEvent;

/**
 * Receives the notifications posted for the identifiers it listens to.
 */
public interface NotificationListener {
  /**
   * NotificationEvent declares no members of its own.
   */
  void onNotification(NotificationEvent event);
}
