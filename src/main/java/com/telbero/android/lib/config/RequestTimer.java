package com.telbero.android.lib.config;

import com.telbero.android.lib.utils.Clock;

/**
 * The wall clock the API request timings are measured with.
 */
public final class RequestTimer implements Clock
{
	@Override
	public long currentTimeMillis() {
		// Wall-clock time, so it jumps if the device clock is changed.
		return System.currentTimeMillis();
	}
}
