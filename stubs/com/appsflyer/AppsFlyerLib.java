// Stand-in for the AppsFlyer SDK's AppsFlyerLib (outside service).
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (outside service): records the dev key it was started with and
 * every event it is sent.
 */
public final class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The dev key given to startTracking. */
    public String devKey;

    /** Each tracked event: {name, values}. */
    public final List<Object[]> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only stores the key; the AppsFlyer SDK starts tracking here.
     */
    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Object[] {eventName, eventValues});
    }
}
