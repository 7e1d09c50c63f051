// Stand-in for the Intercom SDK (outside service): io.intercom.android.sdk.push.IntercomPushClient.
package io.intercom.android.sdk.push;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Intercom SDK's push client (outside service): an Intercom push is a message
 * whose "receiver" is "intercom_sdk"; keeps the token sent and the pushes handed to it.
 */
public class IntercomPushClient {

    /** The push token last sent to Intercom. */
    public static String token;

    /** The pushes handed to Intercom. */
    public static final List<Bundle> handledPushes = new ArrayList<>();

    public void sendTokenToIntercom(Application application, String token) {
        IntercomPushClient.token = token;
    }

    public boolean isIntercomPush(Bundle message) {
        return "intercom_sdk".equals(message.getString("receiver"));
    }

    /**
     * Only recorded here; the Intercom SDK shows the push as a notification.
     */
    public void handlePush(Application application, Bundle message) {
        handledPushes.add(message);
    }
}
