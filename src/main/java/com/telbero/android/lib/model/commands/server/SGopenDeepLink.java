package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "openDeepLink" server command; the answer is deepLinkResponse for the same linkSerial.
 */
public class SGopenDeepLink extends SGServerCommand {

	public SGopenDeepLink(String link, int linkSerial, String referrer, boolean silent) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("link", link);
		// linkSerial pairs this request with its deepLinkResponse.
		p.put("linkSerial", linkSerial);
		// A null referrer is left out of "p", since Gson drops null values by default.
		p.put("referrer", referrer);
		p.put("silent", silent);
		setParametersForCompleteJson("openDeepLink", p);
	}
}
