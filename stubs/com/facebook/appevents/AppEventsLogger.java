// Stand-in for the Facebook SDK's AppEventsLogger (outside service).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * App events logger: records every event it is sent.
 */
public class AppEventsLogger {

    /** Log tag. */
    public static String TAG = "AppEventsLogger";

    /** Each logged event: {name, parameters}. */
    public static final List<Object[]> events = new ArrayList<>();

    /** New logger. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Sets the push registration id. */
    public static void setPushNotificationsRegistrationId(String registrationId) {
    }

    /** Logs an event. */
    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Object[] {eventName, parameters});
    }
}
