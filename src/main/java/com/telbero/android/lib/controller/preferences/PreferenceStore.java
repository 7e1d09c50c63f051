/*
 * Wraps one SharedPreferences file, named after the package plus "_preferences", behind typed
 * getters and setters. Each accessor goes through prefs(), which opens the file on first use, so
 * callers need not call initPreferences unless they want a mode other than private.
 */
package com.telbero.android.lib.controller.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened on first use.
 */
public final class PreferenceStore {

    /**
     * Null until initPreferences runs, which it does from the constructor-less first access too;
     * being public, callers can read or replace it.
     */
    public SharedPreferences preferences;
    private final Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /** Opens the app's default shared preferences with the given mode. */
    public void initPreferences(int mode) {
        // Calling it again reopens the file with the new mode and replaces the field.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", mode);
    }

    private SharedPreferences prefs() {
        // A store never initialised falls back to MODE_PRIVATE here.
        if (preferences == null) {
            initPreferences(Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the write reaches disk, yet a later get already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
