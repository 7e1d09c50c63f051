/*
 * Forwards a named event to the scanner web view, with the data quoted as the single element of a
 * JSON array.
 */
package com.telbero.android.lib.view.scanner;

import org.json.JSONObject;

public final class ScannerEventSender extends ScannerFragment
{
	public final void sendEvent(String eventName, String data)
	{
		webView.getEventCallHelper().sendEvent(eventName, "[" + JSONObject.quote(data) + "]");
	}
}
