/*
 * Receiver of crash log lines and of the device id they are tagged with.
 */
package com.telbero.android.lib.controller.events.tracker;

public interface CrashLogTracker {
    public void trackEvent(String eventText);
    public void setDeviceId(String id);
}
