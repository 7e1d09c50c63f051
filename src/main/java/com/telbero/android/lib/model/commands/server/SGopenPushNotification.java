package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the "openPushNotification" server command; the answer is pushNotificationResponse for the same notificationId.
 */
public class SGopenPushNotification extends SGServerCommand {

	public SGopenPushNotification(String notificationId, String link) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("notificationId", notificationId);
		// A null link is left out of "p", since Gson drops null values by default.
		p.put("link", link);
		setParametersForCompleteJson("openPushNotification", p);
	}
}
