package com.telbero.android.lib.controller.logger.upload;

import com.telbero.android.lib.bus.BaseEvent;

/**
 * The bus event containing the log settings.
 */
public final class TypedLogEvent extends BaseEvent {
	public final DebugLogSettings settings;

	public TypedLogEvent(final DebugLogSettings debugLogSettings) {
		settings = debugLogSettings;
	}
}
