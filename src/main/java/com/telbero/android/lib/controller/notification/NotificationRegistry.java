/*
 * Delivers notification events to listeners registered under a string identifier. addListener
 * creates each identifier's list on first use and ignores a listener that is already in it,
 * removeListener drops one, and postNotification calls each listener on the caller's thread, in
 * registration order.
 */
package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.notification.entry.NotificationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationRegistry {

  protected String tag = getClass().getSimpleName();

  /**
   * Synchronized map and lists guard single calls; the get-then-put in addListener holds the
   * map's lock, so concurrent first registrations share one list.
   */
  private Map<String, List<NotificationListener>> listeners = Collections
      .synchronizedMap(new HashMap<String, List<NotificationListener>>());

  /**
   * The list is created and stored under the map's lock; adding the listener happens after the
   * lock is released, guarded only by the list's own synchronization.
   */
  public final void addListener(String identifier, NotificationListener listener) {
    List<NotificationListener> callbackList;
    synchronized (listeners) {
      callbackList = listeners.get(identifier);
      if (callbackList == null) {
        callbackList = Collections.synchronizedList(new ArrayList<NotificationListener>());
        listeners.put(identifier, callbackList);
      }
    }
    // A repeated registration of the same listener under one identifier is logged and ignored
    // rather than added twice.
    if (!callbackList.contains(listener)) {
      Logger.verbose(tag, "registerForNotification = " + identifier);
      callbackList.add(listener);
    } else {
      Logger.info(tag, String.format("notification listener %s is already in the list.", identifier));
    }
  }

  public final void removeListener(String identifier, NotificationListener listener) {
    Logger.info(tag, "unregisterForNotification = " + identifier);
    // The list stays in the map even when it becomes empty; later posts then find it empty and do
    // nothing.
    List<NotificationListener> callbackList = listeners.get(identifier);
    if (callbackList != null) {
      callbackList.remove(listener);
    }
  }

  public final void postNotification(String identifier, NotificationEvent event) {
    List<NotificationListener> callbackList = listeners.get(identifier);
    // An unknown identifier or an empty list makes the post a silent no-op.
    if (callbackList != null && !callbackList.isEmpty()) {
      Logger.verbose(tag, "notify for identifier: " + identifier);
      // Iterating over a copy lets a listener add or remove listeners from inside onNotification
      // without a ConcurrentModificationException; such changes take effect from the next post.
      List<NotificationListener> callbackListCopy = new ArrayList<>(callbackList);

      for (NotificationListener entry : callbackListCopy) {
        entry.onNotification(event);
      }
    }
  }
}
