/*
 * Wraps one app-private SharedPreferences file in static getters and setters keyed by string. Each
 * getter supplies a fixed default for a missing key: false, 0, an empty string, null or an empty
 * set. Each setter saves with apply, which updates the in-memory values at once and writes to disk
 * in the background. The file is opened when the class is first used, so AppContextHolder must
 * already hold the application context by then.
 */
package com.valmelor.oversea.games.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelor.oversea.games.core.AppContextHolder;

import java.util.Collections;
import java.util.Set;

public class PreferencesStore {

    private static final String PREFS_NAME = "com.valmelor.oversea.games.PREFERENCES";

    /**
     * Opened during class initialization, before any method here can run.
     */
    private static final SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static float getFloat(String key) {
        return prefs.getFloat(key, 0);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static String getString(String key) {
        // Returns an empty string for a missing key; callers that must tell a missing key from an
        // empty value use getStringOrNull.
        return prefs.getString(key, "");
    }

    public static String getStringOrNull(String key) {
        return prefs.getString(key, null);
    }

    public static Set<String> getStringSet(String key) {
        // A missing key gives Collections.emptySet(), which cannot be modified.
        return prefs.getStringSet(key, Collections.emptySet());
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unlike getBoolean, lets the caller choose the value returned for a missing key.
     */
    public static boolean getBooleanWithDefault(String key, boolean defValues) {
        return prefs.getBoolean(key, defValues);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}
