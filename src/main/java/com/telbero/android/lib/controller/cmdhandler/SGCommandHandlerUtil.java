package com.telbero.android.lib.controller.cmdhandler;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * Reads command parameters: numbers arrive as Double, arrays as List.
 */
public final class SGCommandHandlerUtil
{
    private SGCommandHandlerUtil() {
    }

    public static boolean isMapNullOrEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * The number under key as int, 0 when absent.
     */
    public static int getIntValue(String key, Map<String, Object> params) {
        Object value = params.get(key);
        // Fractions are cut toward zero, so 2.9 gives 2. A value that is not a number also gives
        // 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The list under key as array of type, null when absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getArrayValue(String key, Map<String, Object> params, Class<T> type) {
        Object value = params.get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<?> list = (List<?>) value;
        T[] array = (T[]) Array.newInstance(type, list.size());
        for (int i = 0; i < list.size(); i++) {
            // An element that is not of type throws ClassCastException; a null element stays null.
            array[i] = type.cast(list.get(i));
        }
        return array;
    }
}
