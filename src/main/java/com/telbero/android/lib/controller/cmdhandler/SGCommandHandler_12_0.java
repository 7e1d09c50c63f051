/*
 * Overrides the pipeline request command so that the reply to an event pipeline request is
 * delivered back to the calling web view through EventPipelineResponder.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.event.EventPipelineResponder;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

public class SGCommandHandler_12_0 extends SGCommandHandler_11_0 {
	private String TAG = getClass().getSimpleName();

	@Override
    public Object sendPipelineRequest_spec( String cmdName ) {
        // name, serial and input have no prefix, while type is '+' prefixed; the handler requires
        // the first three plus a web view, and type may be null.
        return new HashMap<String, Object>() {{
            put("name", String.class);
            put("serial", String.class);
            put("input", Object.class);
            put("+type", String.class);
        }};
    }
	@Override
    public void sendPipelineRequest( String cmdName, Map<String, Object> args, SGWebView webView ) {
        String name = (String) args.get("name");
        String serial = (String) args.get("serial");
        Object input = args.get("input");
        String type = (String) args.get("type");

        // If the web view or any required value is missing, no response is sent and the request is
        // only logged at debug level.
        if (webView != null && name != null && serial != null && input != null) {
            AppContext.prepare();
            EventPipelineResponder.sendEventResponse(webView, name, serial, input, type);
        } else {
            Logger.debug(TAG, "The command 'sendPipelineRequest' is not valid.", true);
        }
    }
}
