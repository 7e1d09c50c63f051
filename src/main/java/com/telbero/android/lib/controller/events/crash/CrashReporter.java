/*
 * When registered on the event bus, writes each CommandEvent's serialized command to the
 * CrashLogTracker supplied at construction. It also passes device ids through to that same
 * tracker.
 */
package com.telbero.android.lib.controller.events.crash;

import com.telbero.android.lib.controller.events.command.CommandEvent;
import com.telbero.android.lib.controller.events.tracker.CrashLogTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CrashReporter implements DeviceIdReceiver {

    private CrashLogTracker tracker;

    public CrashReporter(CrashLogTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Runs in EventBus's background mode, so a command posted from the main thread is logged off
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public final void handleIncomingCrashLog(CommandEvent event) {
        tracker.trackEvent(event.command.serialize());
    }

    @Override
    public final void setDeviceId(String id) {
        tracker.setDeviceId(id);
    }
}
