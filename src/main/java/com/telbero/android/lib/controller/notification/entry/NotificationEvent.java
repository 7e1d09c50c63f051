package com.telbero.android.lib.controller.notification.entry;

/**
 * What a notification carries to its listeners.
 */
public interface NotificationEvent {
}
