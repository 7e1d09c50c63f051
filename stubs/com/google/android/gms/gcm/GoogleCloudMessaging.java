// Stand-in for Google Play services: com.google.android.gms.gcm.GoogleCloudMessaging (GCM, outside
// service). Registration hands out one token per app install; the message type is read from the
// message intent as GCM delivers it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * The GCM client.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    /** The registration token issued, or null before the first register. */
    public static String token;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * "gcm" for a regular message, else the intent's "message_type" ("send_error",
     * "deleted_messages").
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (token == null) {
            // Sender ids are ignored; the library gets the token from the GCM server.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
