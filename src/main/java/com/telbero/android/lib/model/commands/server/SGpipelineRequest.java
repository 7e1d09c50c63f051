package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.Map;

/**
 * Builds the "pipelineRequest" server command; the answer is pipelineResponse for the same serial.
 */
public class SGpipelineRequest extends SGServerCommand {

	public SGpipelineRequest(Map<String, Object> request) {
		// The caller's map is sent as "p" unchanged and carries the serial the answer echoes.
		setParametersForCompleteJson("pipelineRequest", request);
	}
}
