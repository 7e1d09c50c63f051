package com.telbero.android.lib.controller.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A user timing that has started: category, name and action, the start time (ms) and the custom
 * params given at the start.
 */
public class TrackerState {

    public String category;

    public String name;

    public String action;

    public long startTime;

    public Map<String, Object> customParams;

    public TrackerState(String category, String name, String action, Map<String, Object> customParams) {
        this.category = category;
        this.name = name;
        this.action = action;
        this.customParams = customParams;
        // currentTimeMillis follows the wall clock, so a clock change after the start shifts any
        // elapsed time taken from this.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Adds the given params to the ones given at the start; a given key replaces a stored one.
     */
    public void mergeCustomParams(Map<String, Object> params) {
        // A null map leaves the params untouched. The stored map is changed in place, so the
        // caller that passed it at construction sees the new keys too.
        if (params != null) {
            if (customParams == null) {
                customParams = new HashMap<>();
            }
            customParams.putAll(params);
        }
    }
}
