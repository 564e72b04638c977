package prefs;

import android.content.SharedPreferences;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * A property kept in the SDK's preferences under one key. The default's type decides how the value
 * is stored: String, Boolean, Integer, Long or Float.
 */
public class LongPreference implements ReadWriteProperty<Object, Object> {
    private final String key;
    private final Object defaultValue;

    public LongPreference(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        SharedPreferences prefs = PreferenceHelper.getPrefs();
        Object fallback = this.defaultValue;
        if (fallback instanceof Boolean) {
            return prefs.getBoolean(this.key, (Boolean) fallback);
        }
        if (fallback instanceof Integer) {
            return prefs.getInt(this.key, (Integer) fallback);
        }
        if (fallback instanceof Long) {
            return prefs.getLong(this.key, (Long) fallback);
        }
        if (fallback instanceof Float) {
            return prefs.getFloat(this.key, (Float) fallback);
        }
        return prefs.getString(this.key, (String) fallback);
    }

    @Override
    public void setValue(Object thisRef, KProperty property, Object value) {
        SharedPreferences.Editor editor = PreferenceHelper.getPrefs().edit();
        if (value == null) {
            editor.remove(this.key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(this.key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(this.key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(this.key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(this.key, (Float) value);
        } else {
            editor.putString(this.key, value.toString());
        }
        editor.apply();
    }
}
