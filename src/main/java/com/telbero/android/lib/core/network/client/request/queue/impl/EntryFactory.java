package com.telbero.android.lib.core.network.client.request.queue.impl;

import com.telbero.android.lib.core.cache.BootAppData;

/**
 * Makes the cache entry kept for a server answer.
 */
public final class EntryFactory {

    /**
     * The boot app entry for the answer to appStart; its identifier names this content.
     */
    public BootAppData createBootApp(String answer) {
        // Equal answers get equal identifiers. A hash of 255 gives "ff", and a negative hash gives
        // eight hex digits.
        return new BootAppData(answer, Integer.toHexString(answer.hashCode()));
    }
}
