/*
 * Sends analytics commands through SGCommandHandler in the backend's command-collection format,
 * then checks what the tracker libraries recorded. Events logged before a tracker exists are
 * replayed to it while buffering lasts. Per-event restrictions and per-tracker event flags filter
 * delivery, and a removed tracker gets nothing more. User timing reports one elapsed time per
 * start. Trackers and recorded events live in static singletons, so setUp clears the event lists,
 * and tearDown removes the fb tracker, drops the AppsFlyerTracker instance and puts back the
 * session timeout.
 */
package com.telbero.android.lib.controller.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.analytics.tracker.appsflyer.AppsFlyerTracker;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics commands as the backend sends them: tracker setup, buffered events, user timing. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsCommandsTest {

    /**
     * Single quotes parse because Gson's fromJson reads leniently; the item supplies both net and
     * gross prices plus a currency.
     */
    private static final String ITEM = "{'type':'t','name':'n','id':'i','priceNet':8,'priceGross':10,'currency':'EUR'}";

    /**
     * Twenty commands covering the logging and setter commands; the live tracker in
     * replayedEventsEqualTheLiveOnes is expected to record 18 hits, so not every command produces
     * one.
     */
    private static final String ALL_EVENTS = "{'c':'analyticsLogPageview','p':{'type':'t','id':'p','name':'n'}},"
            + "{'c':'analyticsLogEvent','p':{'shortName':'s','category':'c','action':'a','name':'n'}},"
            + "{'c':'analyticsLogAddToCart','p':{'items':[" + ITEM + "]}},"
            + "{'c':'analyticsLogAddToWishlist','p':{'items':[" + ITEM + "]}},"
            + "{'c':'analyticsLogAddedPaymentInfo','p':{'success':true,'name':'card'}},"
            + "{'c':'analyticsLogCompletedRegistration','p':{'registrationMethod':'mail'}},"
            + "{'c':'analyticsLogInitiatedCheckout','p':{'valueNet':8,'valueGross':10,'type':'t','id':'o','numItems':2,'currency':'EUR'}},"
            + "{'c':'analyticsLogInvite','p':{'type':'t','id':'i','name':'n','network':'mail'}},"
            + "{'c':'analyticsLogLike','p':{'type':'t','id':'l','name':'n','network':'fb'}},"
            + "{'c':'analyticsLogShare','p':{'type':'t','id':'s','name':'n','network':'tw'}},"
            + "{'c':'analyticsLogPurchase','p':{'id':'x','affiliation':'a','revenueGross':10,'revenueNet':8,'tax':2,"
            + "'shippingGross':1,'shippingNet':0.8,'currency':'EUR','type':'t','items':[" + ITEM + "]}},"
            + "{'c':'analyticsLogSearch','p':{'query':'q','success':true,'type':'t'}},"
            + "{'c':'analyticsLogLogin','p':{'type':'mail'}},"
            + "{'c':'analyticsLogOpenedFromPushNotification','p':{'customParams':{'k':'v'}}},"
            + "{'c':'analyticsLogUserTiming','p':{'category':'c','action':'a','name':'n','value':3}},"
            + "{'c':'analyticsSetCampaignWithUrl','p':{'url':'http://x/?utm_source=y'}},"
            + "{'c':'analyticsSetSessionStart','p':{'name':'s'}},{'c':'analyticsSetSessionEnd','p':{}},"
            + "{'c':'analyticsSetUserId','p':{'userId':'u','age':30,'gender':'f'}},"
            + "{'c':'analyticsSetCustomValues','p':{'customDimensions':[{'index':1,'value':'d'}]}}";

    @Before
    public void setUp() {
        com.facebook.appevents.AppEventsLogger.events.clear();
        AppsFlyerLib.getInstance().events.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Sent whether or not the test added fb, so no test inherits that tracker.
        run("{'c':'analyticsRemoveTracker','p':{'trackerName':'fb'}}");
        // Clears the private static instance by reflection, so the next test does not start with
        // this test's AppsFlyer tracker.
        Field instance = AppsFlyerTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Puts back 180 after bufferingEndsAtTheSessionTimeout set it to 0.
        AnalyticsConstants.sessionTimeoutSeconds = 180;
    }

    @Test
    public void trackersAddedLaterGetTheBufferedEventsUntilBufferingEnds() {
        // These events are logged before any tracker exists, so they only reach the buffer;
        // blacklist true with ['af'] means every tracker except af may get like.
        run("{'c':'analyticsLogPageview','p':{'type':'t','id':'p1','name':'Home'}},"
                + "{'c':'analyticsLogLike','p':{'type':'t','id':'l','name':'like','network':'fb',"
                + "'restrictions':{'blacklist':true,'trackers':['af']}}}");
        // fb is configured with pageView off, so it should skip the buffered page view.
        run("{'c':'analyticsAddFacebook','p':{'trackerName':'fb','configureEvents':{'pageView':false}}},"
                + "{'c':'analyticsAddAppsFlyer','p':{'trackerName':'af','devKey':'key'}},"
                + "{'c':'analyticsAddGoogle','p':{'trackerName':'ga','propertyId':'UA-1'}}");

        // Traced: fb got only like because its pageView flag is off; af got only pageView because
        // like blacklists af; ga got both, in logged order.
        assertEquals("[like]", names(com.facebook.appevents.AppEventsLogger.events).toString());
        assertEquals("[pageView]", names(AppsFlyerLib.getInstance().events).toString());
        assertEquals("key", AppsFlyerLib.getInstance().devKey);
        assertEquals("[pageView, like]", googleEvents("UA-1").toString());

        // Once buffering has ended, a newly added tracker gets no replay, so ga2 stays empty.
        run("{'c':'analyticsEndBuffering','p':{}},"
                + "{'c':'analyticsAddGoogle','p':{'trackerName':'ga2','propertyId':'UA-2'}}");
        assertTrue(googleEvents("UA-2").isEmpty());
    }

    @Test
    public void eventsReachTheTrackersTheirRestrictionsAndFlagsAllow() {
        // blacklist false with ['ga'] whitelists the page view to ga alone; ga then turns search
        // off, and fb is removed before the custom event.
        run("{'c':'analyticsAddFacebook','p':{'trackerName':'fb'}},"
                + "{'c':'analyticsAddGoogle','p':{'trackerName':'ga','propertyId':'UA-3'}},"
                + "{'c':'analyticsLogPageview','p':{'type':'t','id':'p2','name':'Cart',"
                + "'restrictions':{'blacklist':false,'trackers':['ga']}}},"
                + "{'c':'analyticsConfigureTrackerEvents','p':{'trackerName':'ga','configureEvents':{'search':false}}},"
                + "{'c':'analyticsLogSearch','p':{'query':'q'}},"
                + "{'c':'analyticsRemoveTracker','p':{'trackerName':'fb'}},"
                + "{'c':'analyticsLogEvent','p':{'shortName':'s','category':'c','action':'a','name':'n'}}");

        // fb saw only search: the page view was whitelisted to ga, and the custom event came after
        // fb was removed.
        assertEquals("[search]", names(com.facebook.appevents.AppEventsLogger.events).toString());
        // ga got the page view and the custom event, but not search because its flag was off.
        assertEquals("[pageView, customEvent]", googleEvents("UA-3").toString());
    }

    @Test
    public void userTimingReportsTheElapsedTimeUnderCategoryNameAndAction() throws Exception {
        run("{'c':'analyticsAddGoogle','p':{'trackerName':'ga','propertyId':'UA-4'}},"
                + "{'c':'analyticsLogUserTimingStart','p':{'category':'checkout','name':'pay','action':'submit'}}");
        // Sleeps 1100 ms so the elapsed time is over one second; the asserted value of 1 shows it
        // is reported in whole seconds.
        Thread.sleep(1100);
        // The second End with the same keys must add no hit, because the first End has already
        // consumed the start.
        run("{'c':'analyticsLogUserTimingEnd','p':{'category':'checkout','name':'pay','action':'submit'}},"
                + "{'c':'analyticsLogUserTimingEnd','p':{'category':'checkout','name':'pay','action':'submit'}}");

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(null).trackers.get("UA-4").hits;
        assertEquals(1, hits.size());
        Map<String, String> hit = hits.get(0);
        // Maps category to category, action to variable and name to label, with the elapsed value
        // last.
        assertEquals("userTiming checkout submit pay 1", hit.get("event") + " " + hit.get("category") + " "
                + hit.get("variable") + " " + hit.get("label") + " " + hit.get("value"));
    }

    /** A tracker added while buffering is sent each event exactly as a tracker that saw it live. */
    @Test
    public void replayedEventsEqualTheLiveOnes() {
        // live is added before the events and sees them as they happen; late is added afterwards
        // while buffering still runs, so it gets them replayed.
        run("{'c':'analyticsAddGoogle','p':{'trackerName':'live','propertyId':'UA-5'}}," + ALL_EVENTS);
        run("{'c':'analyticsAddGoogle','p':{'trackerName':'late','propertyId':'UA-6'}}");

        List<Map<String, String>> live = GoogleAnalytics.getInstance(null).trackers.get("UA-5").hits;
        assertEquals(18, live.size());
        // List and map equality means the replayed hits match the live ones in order, count and
        // every field.
        assertEquals(live, GoogleAnalytics.getInstance(null).trackers.get("UA-6").hits);
    }

    @Test
    public void bufferingEndsAtTheSessionTimeout() throws Exception {
        // A timeout of 0 lets buffering end almost at once; tearDown restores the value.
        AnalyticsConstants.sessionTimeoutSeconds = 0;
        // Replaces the shared service so buffering starts fresh under the new timeout instead of
        // carrying state from earlier tests.
        AppContext.trackingService = new TrackingService();
        run("{'c':'analyticsLogPageview','p':{'type':'t','id':'p1','name':'Home'}}");
        // Polls for up to about 1 s (100 × 10 ms) for the timeout to switch buffering off.
        for (int i = 0; i < 100 && AppContext.trackingService.buffering; i++) {
            Thread.sleep(10);
        }
        assertFalse(AppContext.trackingService.buffering);
        run("{'c':'analyticsAddGoogle','p':{'trackerName':'ga','propertyId':'UA-7'}}");
        // Buffering has ended, so the page view logged before ga was added is not replayed to it.
        assertTrue(googleEvents("UA-7").isEmpty());
    }

    private static void run(String commands) {
        // Wraps the commands in a collection with version 2.0; parsing into a raw Map makes JSON
        // numbers Doubles.
        Map collection = new Gson().fromJson("{'ver':'2.0','cmds':[" + commands + "]}", Map.class);
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(collection, null);
    }

    /**
     * Element 0 of each recorded call is the event name.
     */
    private static List<Object> names(List<Object[]> events) {
        List<Object> names = new ArrayList<>();
        for (Object[] event : events) {
            names.add(event[0]);
        }
        return names;
    }

    /**
     * Fails with a NullPointerException if no tracker has recorded hits for the property id.
     */
    private static List<String> googleEvents(String propertyId) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> hit : GoogleAnalytics.getInstance(null).trackers.get(propertyId).hits) {
            names.add(hit.get("event"));
        }
        return names;
    }
}
