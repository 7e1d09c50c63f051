package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.Map;

/**
 * Builds the "getAppPermissionsResponse" server command: the state of each app permission.
 */
public class SGgetAppPermissionsResponse extends SGServerCommand {

	public SGgetAppPermissionsResponse(Map<String, String> permissions) {
		// The map becomes "p" directly: each permission name maps to its state.
		setParametersForCompleteJson("getAppPermissionsResponse", permissions);
	}
}
