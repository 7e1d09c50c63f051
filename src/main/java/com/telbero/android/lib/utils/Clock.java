package com.telbero.android.lib.utils;

/**
 * A source of the current time.
 */
public interface Clock {
    /**
     * The current time in milliseconds, as this source gives it.
     */
    long currentTimeMillis();
}
