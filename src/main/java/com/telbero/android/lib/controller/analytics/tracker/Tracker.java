/*
 * Turns each track call into one event name and an ordered map of values and hands both to send,
 * which each subclass implements for its analytics SDK. Values are built by values(): fixed keys
 * first, in argument order, then the custom params, which can overwrite a fixed key of the same
 * name. Product lists become maps through items(), and prices, revenue, shipping and checkout
 * value are taken net or gross by useNetPrices. The tracks* flags start true and are changed by
 * configure; the track methods here do not read them.
 */
package com.telbero.android.lib.controller.analytics.tracker;

import com.telbero.android.lib.controller.analytics.event.ProductItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An analytics tracker registered on the
 * {@link com.telbero.android.lib.controller.analytics.TrackingService}. The tracks* flags say which
 * events it takes (all by default, changed by configure); each track call is handed to the
 * tracker's analytics SDK through {@link #send(String, Map)}. With useNetPrices, net values are
 * sent where net and gross are given.
 */
public abstract class Tracker {

    /**
     * Name that EventFilter matches against an event's restriction list of trackers.
     */
    public String name;

    public boolean useNetPrices;

    /**
     * Field initializers run before the constructor body, so configure starts from true for every
     * switch it does not get. Session start, user id and custom values have no flag.
     */
    public boolean tracksAddedPaymentInfo = true;
    public boolean tracksAddToCart = true;
    public boolean tracksAddToWishList = true;
    public boolean tracksCompletedRegistration = true;
    public boolean tracksCustomEvent = true;
    public boolean tracksInitiatedCheckout = true;
    public boolean tracksInvite = true;
    public boolean tracksLike = true;
    public boolean tracksLogin = true;
    public boolean tracksOpenedFromPush = true;
    public boolean tracksPageView = true;
    public boolean tracksPurchase = true;
    public boolean tracksSearch = true;
    public boolean tracksShare = true;
    public boolean tracksUserTiming = true;
    public boolean tracksSetCampaignWithUrl = true;

    /**
     * configure runs only for a non-null map, so a null map keeps every flag true.
     */
    protected Tracker(String name, Boolean useNetPrices, Map<String, ?> configureEvents) {
        this.name = name;
        // Boolean.TRUE.equals turns null into false, so net prices are used only for an explicit
        // true.
        this.useNetPrices = Boolean.TRUE.equals(useNetPrices);
        if (configureEvents != null) {
            configure(configureEvents);
        }
    }

    /**
     * Hands one event and its values to the analytics SDK.
     */
    protected abstract void send(String event, Map<String, Object> values);

    /**
     * Sets the tracks* flags from the configureEvents switches; a switch not given keeps its flag.
     */
    public void configure(Map<String, ?> config) {
        // config must not be null. Some switch keys differ from the flag names: timedEvent sets
        // tracksUserTiming, initiateCheckout sets tracksInitiatedCheckout, campaign sets
        // tracksSetCampaignWithUrl, openedFromPushNotification sets tracksOpenedFromPush; any
        // other spelling is ignored.
        tracksPageView = flag(config, "pageView", tracksPageView);
        tracksCustomEvent = flag(config, "customEvent", tracksCustomEvent);
        tracksUserTiming = flag(config, "timedEvent", tracksUserTiming);
        tracksAddToCart = flag(config, "addToCart", tracksAddToCart);
        tracksInitiatedCheckout = flag(config, "initiateCheckout", tracksInitiatedCheckout);
        tracksPurchase = flag(config, "purchase", tracksPurchase);
        tracksShare = flag(config, "share", tracksShare);
        tracksLike = flag(config, "like", tracksLike);
        tracksInvite = flag(config, "invite", tracksInvite);
        tracksSearch = flag(config, "search", tracksSearch);
        tracksSetCampaignWithUrl = flag(config, "campaign", tracksSetCampaignWithUrl);
        tracksAddToWishList = flag(config, "addToWishlist", tracksAddToWishList);
        tracksAddedPaymentInfo = flag(config, "addedPaymentInfo", tracksAddedPaymentInfo);
        tracksCompletedRegistration = flag(config, "completedRegistration", tracksCompletedRegistration);
        tracksLogin = flag(config, "login", tracksLogin);
        tracksOpenedFromPush = flag(config, "openedFromPushNotification", tracksOpenedFromPush);
    }

    /**
     * Called when the app comes back to the foreground.
     */
    public void resume() {
    }

    public void trackAddedPaymentInfo(boolean success, String paymentInfo, Map<String, Object> params) {
        send("addedPaymentInfo", values(params, "success", success, "paymentInfo", paymentInfo));
    }

    /**
     * items must not be null, since items() iterates over it; each product becomes a map with the
     * net or gross price.
     */
    public void trackAddToCart(List<ProductItem> items, Map<String, Object> params) {
        send("addToCart", values(params, "items", items(items)));
    }

    public void trackAddToWishList(List<ProductItem> items, Map<String, Object> params) {
        send("addToWishlist", values(params, "items", items(items)));
    }

    public void trackCompletedRegistration(String registrationMethod, Map<String, Object> params) {
        send("completedRegistration", values(params, "registrationMethod", registrationMethod));
    }

    public void trackCustomEvent(String shortName, String category, String action, String name, Map<String, Object> params) {
        send("customEvent", values(params, "shortName", shortName, "category", category, "action", action, "name", name));
    }

    public void trackInitiatedCheckout(Double valueNet, Double valueGross, String contentType, String contentId,
            Double numItems, Boolean paymentInfoAvailable, String currency, Map<String, Object> params) {
        // value is valueNet with useNetPrices, else valueGross; e.g. net 10.0, gross 11.9 and
        // useNetPrices false send value 11.9. The keys are contentId and numItems, not the event's
        // field names.
        send("initiatedCheckout", values(params, "value", useNetPrices ? valueNet : valueGross, "contentType", contentType,
                "contentId", contentId, "numItems", numItems, "paymentInfoAvailable", paymentInfoAvailable, "currency", currency));
    }

    /**
     * Invite, like and share differ only in the event name; social() builds the same four keys for
     * each.
     */
    public void trackInvite(String network, String action, String target, String contentType, Map<String, Object> params) {
        send("invite", social(params, network, action, target, contentType));
    }

    public void trackLike(String network, String action, String target, String contentType, Map<String, Object> params) {
        send("like", social(params, network, action, target, contentType));
    }

    public void trackShare(String network, String action, String target, String contentType, Map<String, Object> params) {
        send("share", social(params, network, action, target, contentType));
    }

    public void trackLogin(String loginMethod, Map<String, Object> params) {
        send("login", values(params, "loginMethod", loginMethod));
    }

    /**
     * Sends only the custom params, or an empty map when they are null.
     */
    public void trackOpenedFromPush(Map<String, Object> params) {
        send("openedFromPushNotification", values(params));
    }

    public void trackPageView(String contentType, String id, String name, Map<String, Object> params) {
        send("pageView", values(params, "contentType", contentType, "id", id, "name", name));
    }

    public void trackPurchase(String transactionId, String affiliation, Double revenueGross, Double revenueNet, Double tax,
            Double shippingGross, Double shippingNet, String currency, String contentType, List<ProductItem> items,
            Map<String, Object> params) {
        // With useNetPrices, revenue is revenueNet and shipping is shippingNet, otherwise the
        // gross ones; e.g. revenueGross 119.0, revenueNet 100.0, shippingGross 5.95, shippingNet
        // 5.0 and useNetPrices true send revenue 100.0 and shipping 5.0, with tax unchanged.
        send("purchase", values(params, "transactionId", transactionId, "affiliation", affiliation,
                "revenue", useNetPrices ? revenueNet : revenueGross, "tax", tax,
                "shipping", useNetPrices ? shippingNet : shippingGross, "currency", currency, "contentType", contentType,
                "items", items(items)));
    }

    public void trackSearch(String query, Boolean success, String contentType, Map<String, Object> params) {
        send("search", values(params, "query", query, "success", success, "contentType", contentType));
    }

    public void trackUserTiming(String category, String variable, String label, Long value, Map<String, Object> params) {
        send("userTiming", values(params, "category", category, "variable", variable, "label", label, "value", value));
    }

    /**
     * This and the next three methods pass null params to values, so only their fixed keys go out.
     */
    public void trackSetCampaignWithUrl(String url) {
        send("campaign", values(null, "url", url));
    }

    public void trackSetSessionStart(String sessionStart) {
        // The session start value is sent under the key name, not sessionStart.
        send("sessionStart", values(null, "name", sessionStart));
    }

    public void trackSetUserId(String userId, Double age, String gender) {
        send("userId", values(null, "userId", userId, "age", age, "gender", gender));
    }

    /**
     * Sent as a plain event here; GoogleAnalyticsTracker overrides this to store the lists for its
     * later hits instead of sending.
     */
    public void trackCustomValues(List<Map<String, Object>> customDimensions, List<Map<String, Object>> customMetrics) {
        send("customValues", values(null, "customDimensions", customDimensions, "customMetrics", customMetrics));
    }

    private Map<String, Object> social(Map<String, Object> params, String network, String action, String target, String contentType) {
        return values(params, "network", network, "action", action, "target", target, "contentType", contentType);
    }

    /**
     * The given key/value pairs, then the custom params.
     */
    private static Map<String, Object> values(Map<String, Object> params, Object... keysAndValues) {
        // LinkedHashMap keeps insertion order, so the map yields fixed keys in argument order,
        // then the custom params.
        Map<String, Object> values = new LinkedHashMap<>();
        // keysAndValues must alternate String key and value with an even length; an odd length
        // fails on keysAndValues[i + 1] and a non-String key on the cast. A repeated key keeps its
        // last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        if (params != null) {
            // putAll comes last, so a custom param with a fixed key's name, e.g. params {value: 1}
            // on a checkout, replaces that value.
            values.putAll(params);
        }
        return values;
    }

    /**
     * The items as maps, with the net or gross price.
     */
    private List<Map<String, Object>> items(List<ProductItem> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        // An empty list gives an empty list; null fields of an item are still put, with null
        // values.
        for (ProductItem item : items) {
            // price is priceNet with useNetPrices, else priceGross; e.g. priceNet 8.4, priceGross
            // 10.0 and useNetPrices false give price 10.0.
            list.add(values(null, "id", item.id, "name", item.name, "type", item.type,
                    "price", useNetPrices ? item.priceNet : item.priceGross, "quantity", item.quantity,
                    "currency", item.currency, "categoryId", item.categoryId, "categoryName", item.categoryName,
                    "brand", item.brand, "couponCode", item.couponCode));
        }
        return list;
    }

    private static boolean flag(Map<String, ?> config, String key, boolean current) {
        Object value = config.get(key);
        // Only a Boolean value counts; a missing key, null or any other type, such as the string
        // "true", keeps the current flag.
        return value instanceof Boolean ? (Boolean) value : current;
    }
}
