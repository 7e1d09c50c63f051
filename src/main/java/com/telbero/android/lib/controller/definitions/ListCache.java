package com.telbero.android.lib.controller.definitions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The list definitions the backend sent, by name.
 */
public final class ListCache {

    /**
     * Keyed by list name; a later definition under the same name replaces the earlier one.
     */
    public final Map<String, JSONObject> listDefinitions = new HashMap<>();
}
