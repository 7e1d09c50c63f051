/*
 * Builds the setPushToken command, whose p object carries the single pushToken entry, serialized
 * by Gson when toJsonObject runs.
 */
package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "setPushToken" server command.
 */
public class SGsetPushToken extends SGServerCommand {

	public SGsetPushToken(String pushToken) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("pushToken", pushToken);
		setParametersForCompleteJson("setPushToken", p);
	}
}
