/*
 * Builds the setLocation command from the location state, enabled plus latitude, longitude and
 * accuracy; Gson turns the map into the p object only when toJsonObject is called.
 */
package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "setLocation" server command.
 */
public class SGsetLocation extends SGServerCommand {

	public SGsetLocation(boolean enabled, double latitude, double longitude, float accuracy) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("enabled", enabled);
		p.put("latitude", latitude);
		p.put("longitude", longitude);
		p.put("accuracy", accuracy);
		setParametersForCompleteJson("setLocation", p);
	}
}
