/*
 * Holds one lazily opened private SharedPreferences file and exposes typed get and put helpers
 * over it, which the preference classes in this package build on. Each write opens its own editor
 * and calls apply, so the change is visible in memory at once and is written to disk in the
 * background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tm.TMApp;

public abstract class PrefsAccess {

    /**
     * Stays null until the first getPrefs call, then holds the opened store for reuse.
     */
    private static SharedPreferences prefs = null;

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static String getPrefsName() {
        return "tm_view_prefs";
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            // The first call needs TMApp.getContext() to return a context. Later calls reuse the
            // cached instance.
            prefs = TMApp.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
