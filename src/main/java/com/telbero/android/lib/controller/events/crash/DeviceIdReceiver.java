/*
 * Implemented by components that accept a device id, such as CrashReporter.
 */
package com.telbero.android.lib.controller.events.crash;

public interface DeviceIdReceiver {
    void setDeviceId(String id);
}
