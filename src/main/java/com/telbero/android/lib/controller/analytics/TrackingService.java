/*
 * Collects analytics events in an in-memory buffer for a fixed window after construction and hands
 * them to tracker objects held in a name-keyed map. The constructor starts a one-shot timer whose
 * task flips the volatile buffering flag to false. Until then, bufferEvent stores events, and
 * registerTracker replays the whole buffer to each newly added tracker. Each event is gated by the
 * tracker's capability flag and by EventFilter. trackUserTiming buffers an event and also
 * dispatches it live. A tracker registered after the window only sees events sent to it later.
 */
package com.telbero.android.lib.controller.analytics;

import com.telbero.android.lib.controller.analytics.event.AddToCartEvent;
import com.telbero.android.lib.controller.analytics.event.AddToWishListEvent;
import com.telbero.android.lib.controller.analytics.event.AddedPaymentInfoEvent;
import com.telbero.android.lib.controller.analytics.event.CompletedRegistrationEvent;
import com.telbero.android.lib.controller.analytics.event.CustomEvent;
import com.telbero.android.lib.controller.analytics.event.CustomValuesEvent;
import com.telbero.android.lib.controller.analytics.event.InitiatedCheckoutEvent;
import com.telbero.android.lib.controller.analytics.event.LoginEvent;
import com.telbero.android.lib.controller.analytics.event.OpenedFromPushNotificationEvent;
import com.telbero.android.lib.controller.analytics.event.PageViewEvent;
import com.telbero.android.lib.controller.analytics.event.PurchaseEvent;
import com.telbero.android.lib.controller.analytics.event.SearchEvent;
import com.telbero.android.lib.controller.analytics.event.SetCampaignWithUrlEvent;
import com.telbero.android.lib.controller.analytics.event.SetSessionStartEvent;
import com.telbero.android.lib.controller.analytics.event.SetUserIdEvent;
import com.telbero.android.lib.controller.analytics.event.ShareEvent;
import com.telbero.android.lib.controller.analytics.event.SocialEvent;
import com.telbero.android.lib.controller.analytics.event.TrackerState;
import com.telbero.android.lib.controller.analytics.event.TrackingEvent;
import com.telbero.android.lib.controller.analytics.event.UserTimingEvent;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;
import com.telbero.android.lib.controller.analytics.tracker.facebook.FacebookTracker;
import com.telbero.android.lib.controller.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Service to handle all analytics tracking. <br />
 *
 *
 * Single tracker instances can be initialized and will get all events buffered from the start of
 * the app session.
 *
 */
public final class TrackingService {

    /*
     * Name for class specific log tag.
     */
    public String tag = this.getClass().getSimpleName();

    /*
     * Switch to indicate if buffering is still active. If not, every new tracker won't get buffered
     * events.
     */
    public volatile boolean buffering = true;

    /*
     * List of all buffered events.
     */
    private List<TrackingEvent> bufferedEvents = Collections.synchronizedList(new ArrayList<TrackingEvent>());

    /*
     * Map of all initialized tracker.
     */
    public Map<String, Tracker> trackers = new HashMap<>();

    /**
     * Synchronized map of {@link TrackerState} entries.
     */
    public Map<String, TrackerState> configs = Collections.synchronizedMap(new HashMap<String, TrackerState>());

    /*
     * Timer to end the buffering phase.
     */
    private Timer timer = new Timer();

    /**
     * Creates a new instance.
     */
    public TrackingService() {

        // The delay is the session timeout in seconds multiplied by 1000L, so it is computed in
        // long arithmetic as milliseconds; for example, 30 seconds gives a 30000 ms delay before
        // buffering stops.
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer's own background thread, not the thread that buffers
                        // events or registers trackers. The buffered list is never cleared here,
                        // so events kept before the flag flips stay in memory for the life of this
                        // instance. The one-shot timer is cancelled so that its thread ends.
                        buffering = false;
                        timer.cancel();
                    }
                }, AnalyticsConstants.sessionTimeoutSeconds * 1000L);

    }

    /**
     * Buffers event. Only if buffering is enabled.
     *
     * @param event
     *         {@link TrackingEvent}
     */
    public void bufferEvent(TrackingEvent event)
    {

        // The flag is volatile, so the timer thread's write is seen here. Once it is false the
        // event is not kept; any live dispatch is left to the caller, as trackUserTiming does
        // after calling this.
        if (buffering) {

            // The synchronized wrapper makes each single add safe across threads. Insertion order
            // and duplicates are kept, and a null is stored as well; the replay loop later skips
            // nulls.
            bufferedEvents.add(event);

        }
    }

    /**
     * Registers the {@link Tracker} under the given name. While buffering is active, all buffered
     * {@link TrackingEvent} are logged on it. The life cycle of the tracker is
     * managed by the tracking service.
     *
     * @param name
     *         name of tracker (google, facebook etc.).
     * @param tracker
     *         {@link Tracker} to register.
     */
    public final void registerTracker(String name, Tracker tracker)
    {

        // Storing happens before the buffering check, so the tracker is kept even when it gets no
        // replay. Reusing a name replaces the earlier tracker, which then gets no resume or
        // configure calls from this service.
        trackers.put(name, tracker);

        // The flag is read once. If the timer fires partway through the replay below, the loop
        // still runs to the end of the buffer.
        if (buffering) {

            // Logs and filter checks use tracker.name, which is separate from the map key passed
            // in as name.
            Logger.info(tag, "Log buffered events on tracking service -> " + tracker.name);

            // The size is read again on each pass. An event appended by another thread before the
            // loop ends is therefore replayed too. Each get is synchronized on its own, but the
            // loop as a whole is not.
            for (int i = 0; i < bufferedEvents.size(); i++) {
                TrackingEvent event = bufferedEvents.get(i);

                // Null entries stored by bufferEvent are passed over here.
                if (event != null) {

                    // Each case casts to the class matching the type tag, so an event whose type
                    // does not match its class would throw ClassCastException. A type with no case
                    // here is skipped without a log line.
                    switch (event.type) {
                        case ADDED_PAYMENT_INFO:
                            AddedPaymentInfoEvent addedPaymentInfoEvent = (AddedPaymentInfoEvent) event;
                            // EventFilter.isAllowed is called before the capability flag is
                            // tested. It therefore runs even for trackers that do not handle this
                            // event type. Both results must be true for the call to go through.
                            boolean trackAddedPaymentInfo =
                                    EventFilter.isAllowed(addedPaymentInfoEvent.type, tracker.name, addedPaymentInfoEvent.filterParams);
                            if (tracker.tracksAddedPaymentInfo && trackAddedPaymentInfo) {
                                // The success value is unboxed with booleanValue(), so it must be
                                // non-null here. The result passed on is an equivalent Boolean.
                                tracker.trackAddedPaymentInfo(
                                        Boolean.valueOf(addedPaymentInfoEvent.success.booleanValue()),
                                        addedPaymentInfoEvent.paymentInfo, addedPaymentInfoEvent.params);
                            } else {
                                // The skip is only logged at debug level. The event stays in the
                                // buffer and is still offered to trackers registered later.
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'addedPaymentInfo' event.",
                                        true);
                            }
                            break;
                        case ADD_TO_CART:
                            // Only the product and the extra params reach the tracker. The filter
                            // params are used solely for the EventFilter check.
                            AddToCartEvent addToCartEvent = (AddToCartEvent) event;
                            boolean trackAddToCart = EventFilter.isAllowed(addToCartEvent.type, tracker.name, addToCartEvent.filterParams);
                            if (tracker.tracksAddToCart && trackAddToCart) {
                                tracker.trackAddToCart(addToCartEvent.product, addToCartEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'addToCart' event.", true);
                            }
                            break;
                        case ADD_TO_WISH_LIST:
                            AddToWishListEvent addToWishListEvent = (AddToWishListEvent) event;
                            boolean trackAddToWishList =
                                    EventFilter.isAllowed(addToWishListEvent.type, tracker.name, addToWishListEvent.filterParams);
                            // Same two-part gate as the other cases: the tracker's own
                            // tracksAddToWishList flag and the per-event filter decision.
                            if (tracker.tracksAddToWishList && trackAddToWishList) {
                                tracker.trackAddToWishList(addToWishListEvent.product, addToWishListEvent.params);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'addToWishlist' event.",
                                        true);
                            }
                            break;
                        case COMPLETED_REGISTRATION:
                            CompletedRegistrationEvent completedRegistrationEvent = (CompletedRegistrationEvent) event;
                            boolean trackCompletedRegistration =
                                    EventFilter.isAllowed(
                                            completedRegistrationEvent.type, tracker.name,
                                            completedRegistrationEvent.filterParams);
                            if (tracker.tracksCompletedRegistration && trackCompletedRegistration) {
                                // The registration method and params are forwarded; the filter
                                // params stay behind.
                                tracker.trackCompletedRegistration(
                                        completedRegistrationEvent.registrationMethod, completedRegistrationEvent.params);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'completedRegistration' event.",
                                        true);
                            }
                            break;
                        case CUSTOM_EVENT:
                            CustomEvent customEvent = (CustomEvent) event;
                            boolean trackCustomEvent = EventFilter.isAllowed(customEvent.type, tracker.name, customEvent.filterParams);
                            if (tracker.tracksCustomEvent && trackCustomEvent) {
                                // Four strings go to the tracker in this order: shortName,
                                // category, action, name, followed by params.
                                tracker.trackCustomEvent(
                                        customEvent.shortName, customEvent.category,
                                        customEvent.action, customEvent.name, customEvent.params);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'customEvent' event.",
                                        true);
                            }
                            break;
                        case INITIATED_CHECKOUT:
                            InitiatedCheckoutEvent initiatedCheckoutEvent = (InitiatedCheckoutEvent) event;
                            boolean trackInitiatedCheckout =
                                    EventFilter.isAllowed(initiatedCheckoutEvent.type, tracker.name, initiatedCheckoutEvent.filterParams);
                            if (tracker.tracksInitiatedCheckout && trackInitiatedCheckout) {
                                // Both net and gross values are passed, with content ids, item
                                // count, the payment-info flag and currency, so each tracker picks
                                // the price basis it uses.
                                tracker.trackInitiatedCheckout(
                                        initiatedCheckoutEvent.valueNet, initiatedCheckoutEvent.valueGross, initiatedCheckoutEvent.contentType,
                                        initiatedCheckoutEvent.contentIds, initiatedCheckoutEvent.itemCount,
                                        initiatedCheckoutEvent.paymentInfoAvailable, initiatedCheckoutEvent.currency,
                                        initiatedCheckoutEvent.params);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track  'initiatedCheckout' event.",
                                        true);
                            }
                            break;
                        case INVITE:
                            // INVITE and LIKE share the SocialEvent class, so both cases read the
                            // same network, action, target and contentType fields.
                            SocialEvent inviteEvent = (SocialEvent) event;
                            boolean trackInvite = EventFilter.isAllowed(inviteEvent.type, tracker.name, inviteEvent.filterParams);
                            if (tracker.tracksInvite && trackInvite) {
                                tracker.trackInvite(
                                        inviteEvent.network,
                                        inviteEvent.action,
                                        inviteEvent.target,
                                        inviteEvent.contentType,
                                        inviteEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + "does not track 'invite' event.", true);
                            }
                            break;
                        case LIKE:
                            SocialEvent likeEvent = (SocialEvent) event;
                            boolean trackLike = EventFilter.isAllowed(likeEvent.type, tracker.name, likeEvent.filterParams);
                            // Like events use tracksLike as their gate; the invite case above uses
                            // tracksInvite on the same kind of event object.
                            if (tracker.tracksLike && trackLike) {
                                tracker.trackLike(
                                        likeEvent.network,
                                        likeEvent.action,
                                        likeEvent.target,
                                        likeEvent.contentType,
                                        likeEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            }
                            break;
                        case LOGIN:
                            LoginEvent loginEvent = (LoginEvent) event;
                            boolean trackLogin = EventFilter.isAllowed(loginEvent.type, tracker.name, loginEvent.filterParams);
                            if (tracker.tracksLogin && trackLogin) {
                                // Only the login method and params are forwarded.
                                tracker.trackLogin(loginEvent.loginMethod, loginEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            }
                            break;
                        case OPENED_FROM_PUSH_NOTIFICATION:
                            OpenedFromPushNotificationEvent openedFromPushNotificationEvent = (OpenedFromPushNotificationEvent) event;
                            boolean trackOpenedFromPushNotification =
                                    EventFilter.isAllowed(openedFromPushNotificationEvent.type, tracker.name, openedFromPushNotificationEvent.filterParams);
                            if (tracker.tracksOpenedFromPush && trackOpenedFromPushNotification) {
                                // The push-open event carries no fields besides params and filter
                                // params, so only params reach the tracker.
                                tracker.trackOpenedFromPush(openedFromPushNotificationEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'like' event.", true);
                            }
                            break;
                        case PAGE_VIEW:
                            PageViewEvent pageViewEvent = (PageViewEvent) event;
                            boolean trackPageView = EventFilter.isAllowed(pageViewEvent.type, tracker.name, pageViewEvent.filterParams);
                            if (tracker.tracksPageView && trackPageView) {
                                // Content type, id and name describe the viewed page. Params are
                                // passed alongside them unchanged.
                                tracker.trackPageView(pageViewEvent.contentType, pageViewEvent.id, pageViewEvent.name, pageViewEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'pageView' event.", true);
                            }
                            break;
                        case PURCHASE:
                            PurchaseEvent purchaseEvent = (PurchaseEvent) event;
                            boolean trackPurchase = EventFilter.isAllowed(purchaseEvent.type, tracker.name, purchaseEvent.filterParams);
                            if (tracker.tracksPurchase && trackPurchase) {
                                // The purchase call forwards gross and net revenue, tax, gross and
                                // net shipping, currency, content type and items. This is the
                                // widest argument list of the replay.
                                tracker.trackPurchase(
                                        purchaseEvent.transactionId,
                                        purchaseEvent.affiliation,
                                        purchaseEvent.revenueGross, purchaseEvent.revenueNet,
                                        purchaseEvent.tax,
                                        purchaseEvent.shippingGross, purchaseEvent.shippingNet,
                                        purchaseEvent.currency,
                                        purchaseEvent.contentType,
                                        purchaseEvent.items,
                                        purchaseEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'purchase' event.", true);
                            }
                            break;
                        case SEARCH:
                            SearchEvent searchEvent = (SearchEvent) event;
                            boolean trackSearch = EventFilter.isAllowed(searchEvent.type, tracker.name, searchEvent.filterParams);
                            if (tracker.tracksSearch && trackSearch) {
                                // Query, success flag and content type are forwarded together with
                                // params.
                                tracker.trackSearch(searchEvent.query, searchEvent.success, searchEvent.contentType, searchEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'search' event.", true);
                            }
                            break;
                        case SHARE:
                            ShareEvent shareEvent = (ShareEvent) event;
                            boolean trackShare = EventFilter.isAllowed(shareEvent.type, tracker.name, shareEvent.filterParams);
                            if (tracker.tracksShare && trackShare) {
                                // The share call takes the same argument shape as invite and like,
                                // from a ShareEvent.
                                tracker.trackShare(shareEvent.network, shareEvent.action, shareEvent.target, shareEvent.contentType, shareEvent.params);
                            } else {
                                Logger.debug(tag, "Tracker: " + tracker.name + " does not track 'share' event.", true);
                            }
                            break;
                        // No EventFilter check and no capability flag apply here. Every tracker
                        // gets the buffered custom dimensions and metrics replayed.
                        case SET_CUSTOM_VALUES:
                            CustomValuesEvent customValuesEvent = (CustomValuesEvent) event;
                            tracker.trackCustomValues(customValuesEvent.customDimensions, customValuesEvent.customMetrics);
                            break;
                        case USER_TIMING:
                            UserTimingEvent userTimingEvent = (UserTimingEvent) event;
                            boolean trackUserTiming = EventFilter.isAllowed(userTimingEvent.type, tracker.name, userTimingEvent.filterParams);
                            if (tracker.tracksUserTiming && trackUserTiming) {
                                // These are the same five values that the live path in
                                // trackUserTiming passes, so a replayed timing matches a live one.
                                tracker.trackUserTiming(
                                        userTimingEvent.category, userTimingEvent.variable,
                                        userTimingEvent.label, userTimingEvent.value, userTimingEvent.params);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'userTiming' event.", true);
                            }
                            break;
                        case SET_CAMPAIGN_WITH_URL:
                            // Only the url is forwarded. The event's filter params decide whether
                            // this tracker gets it at all.
                            SetCampaignWithUrlEvent setCampaignWithUrlEvent = (SetCampaignWithUrlEvent) event;
                            boolean setCampaignWithUrl =
                                    EventFilter.isAllowed(
                                            setCampaignWithUrlEvent.type, tracker.name, setCampaignWithUrlEvent.filterParams);
                            if (tracker.tracksSetCampaignWithUrl && setCampaignWithUrl) {
                                tracker.trackSetCampaignWithUrl(setCampaignWithUrlEvent.url);
                            } else {
                                Logger.debug(
                                        tag, "Tracker: " + tracker.name + " does not track 'setCampaignWithUrl' event.",
                                        true);
                            }
                            break;
                        // Like SET_CUSTOM_VALUES, the session start is forwarded to every tracker
                        // without a filter or capability check.
                        case SET_SESSION_START:
                            SetSessionStartEvent setSessionStartEvent = (SetSessionStartEvent) event;
                            tracker.trackSetSessionStart(setSessionStartEvent.sessionStart);
                            break;
                        // User id, age and gender go to every tracker, again with no filter or
                        // capability check.
                        case SET_USER_ID:
                            SetUserIdEvent setUserIdEvent = (SetUserIdEvent) event;
                            tracker.trackSetUserId(setUserIdEvent.userId, setUserIdEvent.age, setUserIdEvent.gender);
                            break;
                    }

                }
            }

        } else {

            // Reached once the timer has fired. The tracker is already in the map from the put
            // above and will receive live calls.
            Logger.info(tag, "TrackingService '" + tracker.name + "' will not get buffered events.", true);

        }
    }

    /**
     * Calls resume() on every {@link Tracker}
     */
    public final void resume()
    {

        // Iteration follows HashMap order, which is unspecified, so trackers are resumed in no set
        // order.
        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {

            Logger.info(tag, "inform '" + entry.getKey() + "' for onResume.");

            // Each stored tracker, keyed by the name it was registered under, is told to resume.
            entry.getValue().resume();

        }

    }

    /**
     * Initialize {@link FacebookTracker} from registered config.
     *
     * @param identifier
     *         name the tracker is registered under.
     * @param useNetPrices
     *         flag passed on to the tracker.
     * @param config
     *         {@link Map} with config.
     */
    public final void initFacebookTracker(
            String identifier, Boolean useNetPrices, Map<String, Object> config)
    {

        Logger.debug(tag, "initialize facebook tracker.", true);

        // A null result is taken to mean an instance already exists. That case is logged below and
        // nothing is registered.
        FacebookTracker tracker = FacebookTracker.create(identifier, useNetPrices, config);

        if (tracker != null) {

            // Registering under the identifier means any buffered events are replayed to the new
            // tracker now, if the window is still open.
            registerTracker(identifier, tracker);

        } else {

            Logger.warn(
                    tag, "FacebookTracker is initialized already. No new tracker will be initialized for identifier -> " + identifier, true);

        }

    }

    /**
     * Configure tracker with given name.
     *
     * @param name
     *         tracker name
     * @param config
     *         {@link Map} with config.
     */
    public final void configureTracker(String name, Map<String, Object> config)
    {

        // The lookup uses the map key given to registerTracker, which need not equal the tracker's
        // own name field.
        Tracker tracker = trackers.get(name);

        if (tracker != null) {

            // Both null and an empty map are rejected with a warning, so configure is only called
            // with at least one entry.
            if (config == null || (config != null && config.size() == 0)) {

                Logger.warn(tag, "Config map is null or has size of 0 for tracker: " + name);

            } else {

                // The map is handed straight to the tracker; this service keeps no copy of it.
                tracker.configure(config);

            }

        } else {

            // An unknown name only logs a warning; no tracker is created or configured.
            Logger.warn(tag, "No tracker is found for given name: " + name, true);

        }

    }

    /**
     * Buffers a user timing event and logs it on every matching {@link Tracker}.
     */
    public final void trackUserTiming(
            String category, String variable, String label, Long value, Map<String, Object> dimensions, Map<String, Object> filterParams)
    {

        // The event is buffered before the live dispatch, so a tracker registered later in the
        // window gets it through replay. After the window, bufferEvent drops it but the loop below
        // still runs. The dimensions are stored in the event's params slot.
        bufferEvent(
                new UserTimingEvent(
                        AnalyticsConstants.AnalyticsEventType.USER_TIMING, category, variable, label, value, dimensions, filterParams));

        // Live dispatch asks EventFilter.filterTrackers to pick trackers from the whole map, while the
        // replay checks each tracker with EventFilter.isAllowed. Both use the same filter params.
        for (Tracker tracker : EventFilter.filterTrackers(AnalyticsConstants.AnalyticsEventType.USER_TIMING, trackers, filterParams)) {
            // Filtering picks candidate trackers first; the tracker's own flag is checked
            // afterwards, mirroring the two-part gate of the replay.
            if (tracker.tracksUserTiming) {
                // Dimensions are passed as the params argument. The filter params are used only
                // for selection and do not reach the tracker.
                tracker.trackUserTiming(category, variable, label, value, dimensions);
            } else {
                // A filtered-in tracker that does not track user timing is skipped with a debug
                // log, and the loop goes on to the remaining trackers.
                Logger.debug(tag, "tracker: " + tracker.name + " does not track 'timedEvent' event.", true);
            }
        }

    }

}
