package com.telbero.android.lib.controller.events.crash;

import com.telbero.android.lib.controller.events.command.CommandEvent;
import com.telbero.android.lib.controller.events.tracker.Tracker2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CrashReporter implements DeviceIdReceiver {

    private Tracker2 tracker;

    public CrashReporter(Tracker2 tracker) {
        this.tracker = tracker;
    }

    /**
     * Every posted CommandEvent is logged to the tracker on a background thread, so serialization
     * stays off the posting thread.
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
