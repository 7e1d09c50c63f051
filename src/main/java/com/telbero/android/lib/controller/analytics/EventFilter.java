package com.telbero.android.lib.controller.analytics;

import com.telbero.android.lib.controller.analytics.AnalyticsConstants.AnalyticsEventType;
import com.telbero.android.lib.controller.analytics.event.ProductItem;
import com.telbero.android.lib.controller.analytics.tracker.Tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Applies an event's restrictions ({blacklist, trackers}) to the registered trackers: without
 * restrictions or tracker list every tracker gets the event; otherwise only the listed ones, or
 * with blacklist true all but the listed ones.
 */
public final class EventFilter {

    /**
     * Whether the tracker with the given name may get an event with these restrictions.
     */
    public static boolean isAllowed(AnalyticsEventType type, String trackerName, Map filterParams) {
        // No restrictions, or restrictions without a trackers list, let every tracker through; a
        // blacklist flag alone changes nothing.
        if (filterParams == null || filterParams.get("trackers") == null) {
            return true;
        }
        // Names are compared with equals. An empty list allows no tracker, unless blacklist is
        // true, which then allows all.
        boolean listed = ((List) filterParams.get("trackers")).contains(trackerName);
        // Only Boolean TRUE counts. A missing value or the string "true" means the list is a
        // whitelist.
        boolean blacklist = Boolean.TRUE.equals(filterParams.get("blacklist"));
        return blacklist ? !listed : listed;
    }

    /**
     * The registered trackers that may get an event with these restrictions.
     */
    public static Collection<Tracker> filterTrackers(AnalyticsEventType type, Map<String, Tracker> trackers, Map filterParams) {
        List<Tracker> allowed = new ArrayList<>();
        for (Tracker tracker : trackers.values()) {
            if (isAllowed(type, tracker.name, filterParams)) {
                allowed.add(tracker);
            }
        }
        return allowed;
    }

    /**
     * The command's item maps as {@link ProductItem}s.
     */
    public static List<ProductItem> toProductItems(List items) {
        List<ProductItem> productItems = new ArrayList<>();
        for (Object item : items) {
            // Each entry must be a map, or the cast fails.
            productItems.add(new ProductItem((Map<String, Object>) item));
        }
        return productItems;
    }
}
