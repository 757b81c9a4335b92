/*
 * Wraps one private SharedPreferences file opened in the constructor. Reads pass straight through
 * with the caller's default for a missing key, and each write is its own edit.
 */
package com.evbetia.eavtoprokat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, under the keys that Prefs names.
 */
public class AppPreferences {

    private static final String FILE = "bookings.preferences";
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
