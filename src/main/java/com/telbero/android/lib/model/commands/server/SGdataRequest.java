package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "dataRequest" server command; the answer comes back as dataResponse with the same serial.
 */
public class SGdataRequest extends SGServerCommand {

	public SGdataRequest(String endPoint, String requestType, String requestId, String payloadJSON) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("endPoint", endPoint);
		p.put("type", requestType);
		// The request id travels as "serial": an error answer is routed back by it.
		p.put("serial", requestId);
		// The payload is sent as a JSON string, not as a nested object.
		p.put("payload", payloadJSON);
		setParametersForCompleteJson("dataRequest", p);
	}
}
