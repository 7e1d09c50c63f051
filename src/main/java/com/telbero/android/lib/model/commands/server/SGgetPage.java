package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "getPage" server command: the page under url, reload asks for a fresh copy.
 */
public class SGgetPage extends SGServerCommand {

	public SGgetPage(String url, boolean reload) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("url", url);
		// reload is sent as a JSON boolean, not a string.
		p.put("reload", reload);
		setParametersForCompleteJson("getPage", p);
	}
}
