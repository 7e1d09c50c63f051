package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.Map;

/**
 * Builds the "remotePluginProcedureCall" server command: a webview calls a server plugin.
 */
public class SGremotePluginProcedureCall extends SGServerCommand {

	public SGremotePluginProcedureCall(Map<String, Object> call) {
		// The caller's map becomes "p" unchanged when toJsonObject is called.
		setParametersForCompleteJson("remotePluginProcedureCall", call);
	}
}
