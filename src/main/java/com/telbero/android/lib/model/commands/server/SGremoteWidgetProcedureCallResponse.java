package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.Map;

/**
 * Builds the "remoteWidgetProcedureCallResponse" server command: a webview answers the server.
 */
public class SGremoteWidgetProcedureCallResponse extends SGServerCommand {

	public SGremoteWidgetProcedureCallResponse(Map<String, Object> response) {
		// The caller's map becomes "p" unchanged when toJsonObject is called.
		setParametersForCompleteJson("remoteWidgetProcedureCallResponse", response);
	}
}
