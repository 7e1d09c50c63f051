package com.telbero.android.lib.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects that follow the activity lifecycle.
 */
public final class ListenerRegistry {

    /**
     * Copy-on-write lets callers iterate while listeners are removed during dispatch.
     */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
