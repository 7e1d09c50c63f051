/*
 * Defines version 5.0 of the commands a web page can send to the native app. Each command has a
 * *_spec method that returns a map from parameter names to expected types, using nested maps and
 * lists for structured parameters. Each also has an implementation method that receives the parsed
 * parameter map and the calling SGWebView. replacePage passes the new page to both
 * CommandDispatcher and the WebView. The analytics commands share one path through
 * AppContext.trackingService: build an event object, buffer it, narrow the registered trackers
 * with EventFilter.filterTrackers by event type and restrictions, then call each remaining tracker
 * whose per-event flag is set. The timing commands keep shared state in the service's configs map,
 * so analyticsLogUserTimingStart must come before the matching analyticsLogUserTimingEnd.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;
import com.telbero.android.lib.controller.analytics.EventFilter;
import com.telbero.android.lib.controller.analytics.TrackingService;
import com.telbero.android.lib.controller.analytics.event.AddToCartEvent;
import com.telbero.android.lib.controller.analytics.event.AddToWishListEvent;
import com.telbero.android.lib.controller.analytics.event.AddedPaymentInfoEvent;
import com.telbero.android.lib.controller.analytics.event.CompletedRegistrationEvent;
import com.telbero.android.lib.controller.analytics.event.CustomEvent;
import com.telbero.android.lib.controller.analytics.event.InitiatedCheckoutEvent;
import com.telbero.android.lib.controller.analytics.event.LikeEvent;
import com.telbero.android.lib.controller.analytics.event.PageViewEvent;
import com.telbero.android.lib.controller.analytics.event.ProductItem;
import com.telbero.android.lib.controller.analytics.event.PurchaseEvent;
import com.telbero.android.lib.controller.analytics.event.SearchEvent;
import com.telbero.android.lib.controller.analytics.event.SetCampaignWithUrlEvent;
import com.telbero.android.lib.controller.analytics.event.SetSessionEndEvent;
import com.telbero.android.lib.controller.analytics.event.SetSessionStartEvent;
import com.telbero.android.lib.controller.analytics.event.SetUserIdEvent;
import com.telbero.android.lib.controller.analytics.event.ShareEvent;
import com.telbero.android.lib.controller.analytics.event.SocialEvent;
import com.telbero.android.lib.controller.analytics.event.TrackerState;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;
import com.telbero.android.lib.controller.analytics.tracker.facebook.FacebookTracker;
import com.telbero.android.lib.controller.events.command.CommandDispatcher;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class representing the functionality available in version 5.0 of the library API
 */
public class SGCommandHandler_5_0 extends SGCommandHandler_4_0 {

	/**
	 * Tag for this handler's own error logs and reported errors; the analytics info messages below
	 * are logged under the tracking service's tag instead.
	 */
	private static final String TAG = SGCommandHandler_5_0.class.getSimpleName();

	/**
	 * Parameter specification of the replacePage command.
	 *
	 * @param cmd       String. The command itself.
	 */
	@Override
	public Object replacePage_spec(String cmd) {
		// Double-brace initialisation creates an anonymous HashMap subclass on each call, so every
		// caller gets a fresh map. The implementation reads each '+'-prefixed key under its bare
		// name, for example '+title' as 'title'; of these keys, src is the only one it stops on
		// when missing.
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("src", String.class);
			put("+title", String.class);
			put("+previewSrc", String.class);
			put("+previewParams", Map.class);
			put("+targetTab", String.class);
			put("+nonUserInteractionViewChange", Boolean.class);
		}};

		return params;
	}

	/**
	 * Command implementation. Replaces the current SGWebView page.
	 *
	 * @param cmd       String. The command itself.
	 * @param params    Map&lt;String, Object&gt;. The command parameters.
	 * @param sgWebView SGWebView. The instance of the WebView.
	 */
	@Override
	public void replacePage(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		// A calling WebView is required. Without one, the else branch reports an error through the
		// current activity and no navigation happens.
		if (sgWebView != null) {
			String src = (String) params.get("src");
			params.get("targetTab");

			String title = (String) params.get("title");
			String previewSrc = (String) params.get("previewSrc");
			boolean nonUserInteractionViewChange = false;
			// A missing key and an explicit false both leave the flag false; only a Boolean true
			// sets it. The null check keeps an absent key from being unboxed.
			if (params.get("nonUserInteractionViewChange") != null &&
					((Boolean) params.get("nonUserInteractionViewChange")).booleanValue()) {
				nonUserInteractionViewChange = true;
			}


			// A null map becomes an empty JSONObject below, so sgWebView.replacePage always
			// receives non-null JSON objects for both previewParams and navigationBar.
			Map previewParamsData = (Map) params.get("previewParams");
			Map navigationBarData = (Map) params.get("navigationBarParams");
			JSONObject previewParams;
			JSONObject navigationBar;

			if (previewParamsData != null) {
				// JSONObject(Map) copies the map's entries into a JSON object and wraps nested
				// maps and lists as JSON values.
				previewParams = new JSONObject(previewParamsData);
			} else {
				previewParams = new JSONObject();
			}

			if (navigationBarData != null) {
				navigationBar = new JSONObject(navigationBarData);
			} else {
				navigationBar = new JSONObject();
			}

			// A missing src stops the command before either the dispatcher or the WebView is
			// touched; only an error is logged.
			if (src != null) {
				// The dispatcher is told first. Its last argument, getmSrc(), is read before
				// sgWebView.replacePage runs, so it carries the src the WebView held before this
				// replacement. Changing this order would change what that argument reports.
				CommandDispatcher.replacePage(src, title, previewSrc, nonUserInteractionViewChange, (sgWebView != null) ? sgWebView.getmSrc() : null);
				sgWebView.replacePage(src, title, previewSrc, previewParams, navigationBar, nonUserInteractionViewChange);
			} else {
				Logger.error(TAG, "The command 'replacePage' is not valid.");
			}
		} else {
			String errorMessage = TAG + ": The command 'replacePage' can only be called from a WebView.";
			// The message is prefixed with this handler's TAG and shown through the activity, not
			// only written to the log.
			AppContext.getActivity().reportError(errorMessage);
		}
	}

	/**
	 * Only trackerName is required. The nested configureEvents map holds one optional Boolean
	 * switch per event kind and is passed on to the tracking service as a whole.
	 */
	public Object analyticsAddFacebook_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("trackerName", String.class);
			put("+useNetPrices", Boolean.class);
			put("+configureEvents", new HashMap<String, Object>() {{
				put("+pageView", Boolean.class);
				put("+customEvent", Boolean.class);
				put("+timedEvent", Boolean.class);
				put("+addToCart", Boolean.class);
				put("+initiateCheckout", Boolean.class);
				put("+purchase", Boolean.class);
				put("+share", Boolean.class);
				put("+like", Boolean.class);
				put("+invite", Boolean.class);
				put("+search", Boolean.class);
				put("+campaign", Boolean.class);
				put("+addToWishlist", Boolean.class);
				put("+addedPaymentInfo", Boolean.class);
				put("+completedRegistration", Boolean.class);
			}});
		}};
		return params;
	}

	public void analyticsAddFacebook(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		// useNetPrices and configureEvents may be absent. They are then handed on as null, not
		// given defaults here.
		String trackerName = (String) params.get("trackerName");
		Boolean useNetprice = (Boolean) params.get("useNetPrices");
		Map configures = (Map) params.get("configureEvents");

		// Without a trackerName no Facebook tracker is set up; only an error is logged.
		if (trackerName != null) {
			AppContext.trackingService.initFacebookTracker(trackerName, useNetprice, configures);
		} else {
			Logger.error(TAG, "The command 'analyticsAddFacebook' is not valid.", true);
		}
	}

	/**
	 * Uses the same configureEvents switches as the Facebook spec. It adds a required propertyId
	 * plus optional sampling rate, IP anonymising, dry-run and IDFA collection settings.
	 */
	public Object analyticsAddGoogle_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("propertyId", String.class);
			put("trackerName", String.class);
			put("+useNetPrices", Boolean.class);
			put("+sampleRate", Double.class);
			put("+anonymizeIp", Boolean.class);
			put("+dryRun", Boolean.class);
			put("+allowIDFACollection", Boolean.class);
			put("+configureEvents", new HashMap<String, Object>() {{
				put("+pageView", Boolean.class);
				put("+customEvent", Boolean.class);
				put("+timedEvent", Boolean.class);
				put("+addToCart", Boolean.class);
				put("+initiateCheckout", Boolean.class);
				put("+purchase", Boolean.class);
				put("+share", Boolean.class);
				put("+like", Boolean.class);
				put("+invite", Boolean.class);
				put("+search", Boolean.class);
				put("+campaign", Boolean.class);
				put("+addToWishlist", Boolean.class);
				put("+addedPaymentInfo", Boolean.class);
				put("+completedRegistration", Boolean.class);
			}});
		}};
		return params;
	}

	public void analyticsAddGoogle(String cmd, Map<String, Object> params, SGWebView sgWebView) {
	}

	/**
	 * Changes the event switches of a tracker already registered under trackerName. It shares the
	 * configureEvents layout with the add-tracker specs.
	 */
	public Object analyticsConfigureTrackerEvents_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("trackerName", String.class);
			put("+configureEvents", new HashMap<String, Object>() {{
				put("+pageView", Boolean.class);
				put("+customEvent", Boolean.class);
				put("+timedEvent", Boolean.class);
				put("+addToCart", Boolean.class);
				put("+initiateCheckout", Boolean.class);
				put("+purchase", Boolean.class);
				put("+share", Boolean.class);
				put("+like", Boolean.class);
				put("+invite", Boolean.class);
				put("+search", Boolean.class);
				put("+campaign", Boolean.class);
				put("+addToWishlist", Boolean.class);
				put("+addedPaymentInfo", Boolean.class);
				put("+completedRegistration", Boolean.class);
			}});
		}};
		return params;
	}

	public void analyticsConfigureTrackerEvents(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String trackerName = (String) params.get("trackerName");
		Map configures = (Map) params.get("configureEvents");
		// The tracker is looked up by name inside the tracking service. A missing configureEvents
		// map is passed through as null.
		if (trackerName != null) {
			AppContext.trackingService.configureTracker(trackerName, configures);
		} else {
			Logger.error(TAG, "The command 'analyticsConfigureTracker' is not valid.", true);
		}
	}

	/**
	 * The command takes no parameters, so its spec is an empty map.
	 */
	public Object analyticsEndBuffering_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
		}};
		return params;
	}

	/**
	 * Clears the service-wide buffering flag. Nothing here touches events already handed to
	 * bufferEvent; the log commands below keep calling bufferEvent whatever the flag's value.
	 */
	public void analyticsEndBuffering(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		AppContext.trackingService.buffering = false;
	}

	/**
	 * This restrictions sub-spec recurs in most log commands. Its blacklist Boolean and trackers
	 * list go to EventFilter.filterTrackers, which picks the trackers that receive the event.
	 */
	public Object analyticsLogAddedPaymentInfo_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("success", Boolean.class);
			put("+name", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}
	/**
	 * Each log command below follows two steps. First it hands the event object to bufferEvent.
	 * Then it sends the same values at once to each tracker that passes the restrictions filter
	 * and has the matching tracks* flag set. Trackers that pass the filter but have the flag off
	 * only produce an info log.
	 */
	public void analyticsLogAddedPaymentInfo(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		// success is unboxed with booleanValue() for every tracker that is called, so callers must
		// send it; the spec lists it without a '+' prefix.
		Boolean success = (Boolean) params.get("success");
		String name = (String) params.get("name");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new AddedPaymentInfoEvent((AnalyticsEventType.ADDED_PAYMENT_INFO), success, name, customParams,
			restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.ADDED_PAYMENT_INFO,
			service.trackers, restrictions);
		// filterTrackers receives the event type, the service's registered trackers and the
		// restrictions map, which may be null. Only the collection it returns is iterated.
		for (Tracker tracker : trackers) {
			if (tracker.tracksAddedPaymentInfo) {
				// name and customParams may be null here; they are passed to the tracker
				// unchanged.
				tracker.trackAddedPaymentInfo(success.booleanValue(), name, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'addedPaymentInfo' event.", true);
			}
		}
	}

	/**
	 * The '!items' entry maps to a one-element list. That list's single map gives the fields each
	 * entry of items may carry, with net and gross prices and currency alongside the product
	 * identity.
	 */
	public Object analyticsLogAddToCart_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("!items", new ArrayList<Object>() {{
				add(new HashMap<String, Object>() {{
					put("type", String.class);
					put("name", String.class);
					put("id", String.class);
					put("priceNet", Double.class);
					put("priceGross", Double.class);
					put("+quantity", Double.class);
					put("+categoryId", String.class);
					put("+categoryName", String.class);
					put("currency", String.class);
					put("+brand", String.class);
					put("+couponCode", String.class);
				}});
			}});
			put("+position", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};

		return params;
	}

	public void analyticsLogAddToCart(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		// items, position and the custom dimension, metric and param values are read as raw types
		// and passed on without checks.
		List items = (List) params.get("items");
		String position = (String) params.get("position");
		List customDimensions = (List) params.get("customDimensions");
		List customMetrics = (List) params.get("customMetrics");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// The raw item maps are converted once by EventFilter.toProductItems. The same resulting
		// list goes into the buffered event and into every tracker call.
		List<ProductItem> distinctItems = EventFilter.toProductItems(items);

		// Buffer Event
		service.bufferEvent(new AddToCartEvent(AnalyticsEventType.ADD_TO_CART, distinctItems, position, customDimensions,
										customMetrics, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.ADD_TO_CART,
			service.trackers, restrictions);
		// position, customDimensions and customMetrics are kept only in the buffered event.
		// trackAddToCart receives just the converted items and customParams.
		for (Tracker tracker : trackers) {
			if (tracker.tracksAddToCart) {
				tracker.trackAddToCart(distinctItems, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'addToCart' event.", true);
			}
		}
	}

	/**
	 * Wishlist item entries have the same price, currency, category and identity fields as cart
	 * items but no quantity or coupon code.
	 */
	public Object analyticsLogAddToWishlist_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("!items", new ArrayList<Object>() {{
				add(new HashMap<String, Object>() {{
					put("priceNet", Double.class);
					put("priceGross", Double.class);
					put("currency", String.class);
					put("+categoryId", String.class);
					put("+categoryName", String.class);
					put("id", String.class);
					put("type", String.class);
					put("name", String.class);
					put("+brand", String.class);
				}});
			}});
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogAddToWishlist(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		List items = (List) params.get("items");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;
		// Converted once, as in add-to-cart, and shared by the buffered event and the tracker
		// calls.
		List<ProductItem> distinctItems = EventFilter.toProductItems(items);

		// Buffer Event
		service.bufferEvent(new AddToWishListEvent(AnalyticsEventType.ADD_TO_WISH_LIST, distinctItems, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.ADD_TO_WISH_LIST,
			service.trackers, restrictions);
		// Restrictions only decide which trackers are asked. Each tracker then receives the
		// converted items and customParams.
		for (Tracker tracker : trackers) {
			if (tracker.tracksAddToWishList) {
				tracker.trackAddToWishList(distinctItems, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'addToWishList' event.", true);
			}
		}
	}

	/**
	 * registrationMethod is the only value without a prefix; customParams and restrictions carry
	 * the '+' prefix.
	 */
	public Object analyticsLogCompletedRegistration_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("registrationMethod", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogCompletedRegistration(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String registrationMethod = (String) params.get("registrationMethod");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new CompletedRegistrationEvent(AnalyticsEventType.COMPLETED_REGISTRATION, registrationMethod, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.COMPLETED_REGISTRATION,
			service.trackers, restrictions);
		// Both registrationMethod and customParams reach every enabled tracker unchanged.
		for (Tracker tracker : trackers) {
			if (tracker.tracksCompletedRegistration) {
				tracker.trackCompletedRegistration(registrationMethod, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'completedRegistration' event.", true);
			}
		}
	}

	/**
	 * A custom event is described by four values without a prefix: shortName, category, action and
	 * name.
	 */
	public Object analyticsLogEvent_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("shortName", String.class);
			put("category", String.class);
			put("action", String.class);
			put("name", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogEvent(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String shortName = (String) params.get("shortName");
		String category = (String) params.get("category");
		String action = (String) params.get("action");
		String name = (String) params.get("name");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new CustomEvent(AnalyticsEventType.CUSTOM_EVENT, shortName, category, action, name, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.CUSTOM_EVENT,
				service.trackers, restrictions);
		// Each enabled tracker receives all four identifying strings plus customParams, in the
		// order they were read.
		for (Tracker tracker : trackers) {
			if (tracker.tracksCustomEvent) {
				tracker.trackCustomEvent(shortName, category, action, name, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'customEvent' event.", true);
			}
		}
	}

	/**
	 * valueNet and valueGross are the only values without a prefix. numItems is typed Double, like
	 * every other number in these specs.
	 */
	public Object analyticsLogInitiatedCheckout_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("valueNet", Double.class);
			put("valueGross", Double.class);
			put("+type", String.class);
			put("+id", String.class);
			put("+numItems", Double.class);
			put("+paymentInfoAvailable", Boolean.class);
			put("+currency", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogInitiatedCheckout(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		Double valueNet = (Double) params.get("valueNet");
		Double valueGross = (Double) params.get("valueGross");
		String type = (String) params.get("type");
		String id = (String) params.get("id");
		Double numItems = (Double) params.get("numItems");
		Boolean paymentInfoAvailable = (Boolean) params.get("paymentInfoAvailable");
		String currency = (String) params.get("currency");
		final Map customParams = (Map) params.get("customParams");
		final Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new InitiatedCheckoutEvent(AnalyticsEventType.INITIATED_CHECKOUT, valueNet, valueGross, type, id,
											numItems, paymentInfoAvailable, currency, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.INITIATED_CHECKOUT,
				service.trackers, restrictions);
		// Optional values that were not sent reach both the event and trackInitiatedCheckout as
		// null. numItems stays a Double here and is not converted to an integer.
		for (Tracker tracker : trackers) {
			if (tracker.tracksInitiatedCheckout) {
				tracker.trackInitiatedCheckout(valueNet, valueGross, type, id, numItems, paymentInfoAvailable, currency, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'initiatedCheckout' event.", true);
			}
		}
	}

	/**
	 * An invite needs the type, id and network of what was shared; name is optional.
	 */
	public Object analyticsLogInvite_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("type", String.class);
			put("id", String.class);
			put("+name", String.class);
			put("network", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogInvite(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String type = (String) params.get("type");
		String id = (String) params.get("id");
		String name = (String) params.get("name");
		String network = (String) params.get("network");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		// Invites are buffered as a generic SocialEvent tagged INVITE, not as a dedicated event
		// class.
		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new SocialEvent(AnalyticsEventType.INVITE, type, id, name, network, customParams,
										restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.INVITE,
			service.trackers, restrictions);
		// trackInvite takes network, name, id, type, which is the reverse of the order used to
		// build the SocialEvent. Argument positions must match the Tracker signature when this
		// call is edited.
		for (Tracker tracker : trackers) {
			if (tracker.tracksInvite) {
				tracker.trackInvite(network, name, id, type, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'invite' event.", true);
			}
		}
	}

	/**
	 * The same fields as an invite, with customParams also listed as an optional value.
	 */
	public Object analyticsLogLike_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("type", String.class);
			put("id", String.class);
			put("+name", String.class);
			put("network", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogLike(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String type = (String) params.get("type");
		String id = (String) params.get("id");
		String name = (String) params.get("name");
		String network = (String) params.get("network");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new LikeEvent(AnalyticsEventType.LIKE, type, id, name, network, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.LIKE,
			service.trackers, restrictions);
		// trackLike also takes network, name, id, type, the reverse of the LikeEvent constructor
		// order above.
		for (Tracker tracker : trackers) {
			if (tracker.tracksLike) {
				tracker.trackLike(network, name, id, type, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'like' event.", true);
			}
		}
	}

	/**
	 * A page view is identified by type, id and name, all without a prefix; customParams is
	 * optional.
	 */
	public Object analyticsLogPageview_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("type", String.class);
			put("id", String.class);
			put("name", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogPageview(String cmd, Map<String, Object> params, SGWebView sgWebView) {

		String type = (String) params.get("type");
		String id = (String) params.get("id");
		String name = (String) params.get("name");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new PageViewEvent(AnalyticsEventType.PAGE_VIEW, type, id, name, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.PAGE_VIEW,
			service.trackers, restrictions);
		// The tracker receives type, id and name in the same order used for the PageViewEvent.
		for (Tracker tracker : trackers) {
			if (tracker.tracksPageView) {
				tracker.trackPageView(type, id, name, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'pageview' event.", true);
			}
		}
	}

	/**
	 * Purchase item entries may carry their own optional currency next to the purchase-level
	 * currency. Revenue, tax and shipping each come as separate Double values, with both gross and
	 * net given for revenue and shipping.
	 */
	public Object analyticsLogPurchase_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("id", String.class);
			put("affiliation", String.class);
			put("revenueGross", Double.class);
			put("revenueNet", Double.class);
			put("tax", Double.class);
			put("shippingGross", Double.class);
			put("shippingNet", Double.class);
			put("currency", String.class);
			put("+type", String.class);
			put("+success", Boolean.class);
			put("!items", new ArrayList<Object>() {{
				add(new HashMap<String, Object>() {{
					put("type", String.class);
					put("name", String.class);
					put("id", String.class);
					put("priceNet", Double.class);
					put("priceGross", Double.class);
					put("+quantity", Double.class);
					put("+categoryId", String.class);
					put("+categoryName", String.class);
					put("+currency", String.class);
				}});
			}});
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};

		return params;
	}

	public void analyticsLogPurchase(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String id = (String) params.get("id");
		String affiliation = (String) params.get("affiliation");
		Double revenueGross = (Double) params.get("revenueGross");
		Double revenueNet = (Double) params.get("revenueNet");
		Double tax = (Double) params.get("tax");
		Double shippingGross = (Double) params.get("shippingGross");
		Double shippingNet = (Double) params.get("shippingNet");
		String currency = (String) params.get("currency");
		String type = (String) params.get("type");
		Boolean success = (Boolean) params.get("success");
		List items = (List) params.get("items");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;
		// The item maps are converted once and shared by the buffered PurchaseEvent and every
		// tracker call.
		List<ProductItem> distinctItems = EventFilter.toProductItems(items);

		// Buffer Event
		service.bufferEvent(new PurchaseEvent(AnalyticsEventType.PURCHASE, id, affiliation, revenueGross, revenueNet, tax,
										shippingGross, shippingNet, currency, type, success, distinctItems, customParams,
										restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.PURCHASE,
				service.trackers, restrictions);
		// success is kept only in the buffered event. trackPurchase receives every other value
		// plus the converted items and customParams.
		for (Tracker tracker : trackers) {
			if (tracker.tracksPurchase) {
				tracker.trackPurchase(id, affiliation, revenueGross, revenueNet, tax, shippingGross, shippingNet, currency, type,
											distinctItems, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'purchase' event.", true);
			}
		}
	}

	/**
	 * Every search field is optional, so any of them may be null when buffered and tracked.
	 */
	public Object analyticsLogSearch_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("+query", String.class);
			put("+success", Boolean.class);
			put("+type", String.class);
			put("+hits", Double.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogSearch(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String query = (String) params.get("query");
		Boolean success = (Boolean) params.get("success");
		String type = (String) params.get("type");
		Double hits = (Double) params.get("hits");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new SearchEvent(AnalyticsEventType.SEARCH, query, success, type, hits, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SEARCH,
																service.trackers, restrictions);
		// hits is kept only in the buffered event. trackSearch receives query, success, type and
		// customParams.
		for (Tracker tracker : trackers) {
			if (tracker.tracksSearch) {
				tracker.trackSearch(query, success, type, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'search' event.", true);
			}
		}
	}

	/**
	 * The same fields as an invite: type, id and network without a prefix and an optional name.
	 */
	public Object analyticsLogShare_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("type", String.class);
			put("id", String.class);
			put("+name", String.class);
			put("network", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogShare(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String type = (String) params.get("type");
		String id = (String) params.get("id");
		String name = (String) params.get("name");
		String network = (String) params.get("network");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new ShareEvent(AnalyticsEventType.SHARE, type, id, name, network, customParams, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SHARE,
																service.trackers, restrictions);
		// trackShare takes network, name, id, type, the reverse of the ShareEvent constructor
		// order.
		for (Tracker tracker : trackers) {
			if (tracker.tracksShare) {
				tracker.trackShare(network, name, id, type, customParams);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'share' event.", true);
			}
		}
	}

	/**
	 * Reports a duration measured by the caller. value is a Double, turned into a whole number
	 * before tracking.
	 */
	public Object analyticsLogUserTiming_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("category", String.class);
			put("action", String.class);
			put("name", String.class);
			put("value", Double.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogUserTiming(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String category = (String) params.get("category");
		String action = (String) params.get("action");
		String name = (String) params.get("name");
		Double value = (Double) params.get("value");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		// value.longValue() drops the fractional part, so 2.9 becomes 2; a missing value would
		// fail on unboxing, so value is required. This method neither buffers nor filters trackers
		// itself; it hands restrictions to trackUserTiming on the service.
		AppContext.trackingService.trackUserTiming(category, action, name, value.longValue(),
										customParams, restrictions);
	}

	public Object analyticsLogUserTimingEnd_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("category", String.class);
			put("action", String.class);
			put("name", String.class);
			put("+customParams", Map.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsLogUserTimingEnd(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String category = (String) params.get("category");
		String name = (String) params.get("name");
		String action = (String) params.get("action");
		Map customParams = (Map) params.get("customParams");
		Map restrictions = (Map) params.get("restrictions");

		// All of category, name and action are needed to rebuild the key that
		// analyticsLogUserTimingStart stored. If any is missing, only an error is logged.
		if (category != null && name != null && action != null) {
			TrackingService service = AppContext.trackingService;

			// The key joins category, name and action with '/' in that order. For example
			// 'checkout', 'pay' and 'load' give 'checkout/pay/load'. It must be built exactly as
			// in the start command.
			String configKeys = category + "/" + name + "/" + action;
			// remove both fetches and clears the pending timing. The same measurement is reported
			// at most once, and a later start with the same key begins afresh.
			TrackerState configs = service.configs.remove(configKeys);
			// Elapsed time is (now - startTime) / 1000 in long division, so it rounds down to
			// whole seconds: a start at 10000 ms and an end at 13999 ms reports 3. Category,
			// action, name and custom params come from the saved state; only restrictions come
			// from this call.
			if (configs != null) {
				// Custom params sent with the end command are merged into those saved at start,
				// and the merged map is what gets reported.
				configs.mergeCustomParams(customParams);

				// elapsed time in seconds
				service.trackUserTiming(configs.category, configs.action, configs.name,
											(System.currentTimeMillis() - configs.startTime) / 1000L, configs.customParams,
											restrictions);
			} else {
				// An end without a prior start, or a second end for the same key, lands here and
				// only logs an info message.
				Logger.info(service.tag, "logUserTimingStart for '" + name + "' should be sent first.", true);
			}
		} else {
			Logger.error(TAG, "The command 'analyticsLogUserTimingEnd' is not valid.", true);
		}
	}

	/**
	 * The start command takes no restrictions; they are given with the end command.
	 */
	public Object analyticsLogUserTimingStart_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("category", String.class);
			put("action", String.class);
			put("name", String.class);
			put("+customParams", Map.class);
		}};
		return params;
	}

	public void analyticsLogUserTimingStart(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String category = (String) params.get("category");
		String name = (String) params.get("name");
		String action = (String) params.get("action");
		Map customParams = (Map) params.get("customParams");

		if (category != null && name != null && action != null) {
			TrackingService service = AppContext.trackingService;

			// Built the same way as in analyticsLogUserTimingEnd, so matching category, name and
			// action pair a start with its end.
			String configKeys = category + "/" + name + "/" + action;
			// A start for a key that is still pending is ignored. The first start time stays in
			// effect until an end removes the entry.
			if (!service.configs.containsKey(configKeys)) {
				service.configs.put(configKeys, new TrackerState(category, name, action, customParams));
			} else {
				Logger.info(service.tag, "TimingItem " + name + " already exists.", true);
			}
		} else {
			Logger.error(TAG, "The command 'analyticsLogUserTimingEnd' is not valid.", true);
		}
	}

	public Object analyticsRemoveTracker_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("trackerName", String.class);
		}};
		return params;
	}

	public void analyticsRemoveTracker(String cmd, Map<String, Object> params, SGWebView sgWebView) {

		TrackingService service = AppContext.trackingService;
		String trackerName = (String) params.get("trackerName");

		// service.trackers is keyed by tracker name. An unknown name removes nothing and the
		// method returns without logging.
		Tracker tracker = service.trackers.remove(trackerName);
		if (tracker != null) {
			Logger.info(service.tag, "Removed tracker: " + tracker.name, true);
			// After removal, Facebook trackers also have their session cleared through a static
			// call on FacebookTracker.
			if (tracker instanceof FacebookTracker) {
				FacebookTracker.clearSession();
			}
		}
	}

	/**
	 * Only the campaign url is required, plus the usual optional restrictions.
	 */
	public Object analyticsSetCampaignWithUrl_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("url", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsSetCampaignWithUrl(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String url = (String) params.get("url");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new SetCampaignWithUrlEvent(AnalyticsEventType.SET_CAMPAIGN_WITH_URL, url, null, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SET_CAMPAIGN_WITH_URL,
			service.trackers, restrictions);
		// Only the url reaches the tracker; restrictions are used just to choose the trackers.
		for (Tracker tracker : trackers) {
			if (tracker.tracksSetCampaignWithUrl) {
				tracker.trackSetCampaignWithUrl(url);
			} else {
				Logger.info(service.tag, "tracker: " + tracker.name + " does not track 'setCampaignWithUrl' event.", true);
			}
		}
	}

	/**
	 * The only parameter is the optional restrictions map.
	 */
	public Object analyticsSetSessionEnd_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsSetSessionEnd(String cmd, Map<String, Object> params, SGWebView sgWebView) {

		TrackingService service = AppContext.trackingService;
		// The SetSessionEndEvent is buffered with these restrictions, and the trackers are then
		// filtered for the SET_SESSION_END type.
		Map restrictions = (Map) params.get("restrictions");

		// Buffer Event
		service.bufferEvent(new SetSessionEndEvent(AnalyticsEventType.SET_SESSION_END, null, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SET_SESSION_END,
			service.trackers, restrictions);
		for (Tracker tracker : trackers) {
		}
	}

	/**
	 * name is required; restrictions are optional.
	 */
	public Object analyticsSetSessionStart_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("name", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsSetSessionStart(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String name = (String) params.get("name");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new SetSessionStartEvent(AnalyticsEventType.SET_SESSION_START, name, null, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SET_SESSION_START,
			service.trackers, restrictions);
		// No per-tracker flag is checked here. Every tracker that passes the filter gets
		// trackSetSessionStart with the name.
		for (Tracker tracker : trackers) {
			tracker.trackSetSessionStart(name);
		}
	}

	/**
	 * userId is required; age, gender and restrictions are optional.
	 */
	public Object analyticsSetUserId_spec(String cmd) {
		HashMap<String, Object> params = new HashMap<String, Object>() {{
			put("userId", String.class);
			put("+age", Double.class);
			put("+gender", String.class);
			put("+restrictions", new HashMap<String, Object>() {{
				put("blacklist", Boolean.class);
				put("trackers", List.class);
			}});
		}};
		return params;
	}

	public void analyticsSetUserId(String cmd, Map<String, Object> params, SGWebView sgWebView) {
		String id = (String) params.get("userId");
		// age and gender are optional and are passed on as null when absent; age stays a Double.
		Double age = (Double) params.get("age");
		String gender = (String) params.get("gender");
		Map restrictions = (Map) params.get("restrictions");

		TrackingService service = AppContext.trackingService;

		// Buffer Event
		service.bufferEvent(new SetUserIdEvent(AnalyticsEventType.SET_USER_ID, id, age, gender, null, restrictions));

		// Track
		Collection<Tracker> trackers = EventFilter.filterTrackers(AnalyticsEventType.SET_USER_ID,
			service.trackers, restrictions);
		// As with session start, no tracks* flag is checked. Every tracker that passes the filter
		// receives the id, age and gender.
		for (Tracker tracker : trackers) {
			tracker.trackSetUserId(id, age, gender);
		}
	}
}
