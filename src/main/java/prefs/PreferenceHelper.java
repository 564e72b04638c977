/*
 * Lazily opens one private SharedPreferences file named by the configuration, stamps it with a
 * creation time, and offers typed get and put helpers. Every reader goes through getPrefs, so any
 * first read opens and stamps the file. Every writer applies a single key through a new
 * EventCounterEditor, and the encoded-string pair wraps values in Base64.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;

/**
 *  Helper class to get and set preference entries
 */
abstract class PreferenceHelper {

    /**
     * Cached file handle; null until getPrefs first opens the file.
     */
    private static SharedPreferences prefs;

    static SharedPreferences getPrefs()
    {
        // The file name is read from the configuration only on a successful open. Later calls
        // reuse the cached handle even if the configured name changes, and a null result leaves
        // the cache empty so the next call tries again.
        if(prefs == null) {
            String name = Monitor.getConfig().getLocalPrefsName();
            prefs = Monitor.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);

            // On the first open of a file without the stamp, the current time is recorded.
            // apply() updates memory at once, so getInitTimestamp sees the stamp right away.
            if(prefs != null && !prefs.contains("KEY_PREF_FILE_INIT_TS")) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("KEY_PREF_FILE_INIT_TS", DeviceInfo.getCurrentTimeMillis());
                edit.apply();
            }
        }
        return prefs;
    }

    /**
     * getLong2 goes through getPrefs, which stamps the file before this read.
     */
    public static long getInitTimestamp() {
        return getLong2("KEY_PREF_FILE_INIT_TS", 0L);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static String getString2(String key) {
        return getPrefs().getString(key, null);
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    /**
     * Each put makes its own editor and applies one key. Related keys that must change together
     * should share one editor, as saveCorelibVersion does.
     */
    public static void putInt(String key, int value) {
        new EventCounterEditor().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        new EventCounterEditor().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        new EventCounterEditor().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        new EventCounterEditor().putString(key, value).apply();
    }

    /**
     * Encodes the default-charset bytes without line breaks. A null value throws inside the try,
     * so it is logged and nothing is stored.
     */
    public static void putEncodedString(String key, String value) {
        try {
            putString(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        } catch (Exception e)
        {
            Monitor.logError(e);
        }
    }

    /**
     * When the key is unset, the default is itself decoded, so it must be valid Base64. A failed
     * decode is logged and the raw defValue is returned.
     */
    public static String getDecodedString(String key, String defValue) {
        String wrapped = getStringOrDefault(key, defValue);
        try {
            return new String(Base64.decode(wrapped.getBytes(), Base64.NO_WRAP));
        } catch (IllegalArgumentException ex)
        {
            Monitor.logError(ex);
        }
        return defValue;
    }
}
