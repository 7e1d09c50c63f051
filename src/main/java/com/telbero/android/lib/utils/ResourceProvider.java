package com.telbero.android.lib.utils;

/**
 * Gives the texts of string resources.
 */
public interface ResourceProvider {
    /**
     * resId is an Android string resource id, such as one from R.string.
     */
    String getString(int resId);
}
