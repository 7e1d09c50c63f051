package com.telbero.android.lib.controller.monitor;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of a command collection read back from the boot app cache.
 */
public final class CommandMapTypeToken extends TypeToken<Map<String, Object>> {

    /**
     * Subclassing lets Gson read the full generic type Map<String, Object> at run time.
     */
    public CommandMapTypeToken(ResourceMonitor monitor) {
    }
}
