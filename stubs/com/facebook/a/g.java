// Stand-in for the Facebook SDK's AppEventsLogger (outside service; shrunk to com.facebook.a.g).
package com.facebook.a;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * App events logger: records every event it is sent.
 */
public class g {

    /** Log tag. */
    public static String a = "AppEventsLogger";

    /** Each logged event: {name, parameters}. */
    public static final List<Object[]> events = new ArrayList<>();

    /** New logger (newLogger). */
    public static g a(Context context) {
        return new g();
    }

    /** Sets the push registration id (setPushNotificationsRegistrationId). */
    public static void a(String registrationId) {
    }

    /** Logs an event (logEvent). */
    public void a(String eventName, Bundle parameters) {
        events.add(new Object[] {eventName, parameters});
    }
}
