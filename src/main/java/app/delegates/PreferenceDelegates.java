package app.delegates;

import android.content.SharedPreferences;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import prefsstore.PreferenceStore;

/**
 * Property delegates that keep one value each under a key of the shared preferences given to
 * PreferenceStore.init. The type of the default decides how the value is stored.
 */
public final class PreferenceDelegates {
    public static final PreferenceDelegates INSTANCE = new PreferenceDelegates();

    private PreferenceDelegates() {
    }

    public final ReadWriteProperty booleanPref(String key, boolean defaultValue) {
        return delegate(key, Boolean.valueOf(defaultValue));
    }

    public final <T> ReadWriteProperty<Object, T> delegate(final String key, final T defaultValue) {
        return new ReadWriteProperty<Object, T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T getValue(Object thisRef, KProperty<?> property) {
                SharedPreferences prefs = PreferenceStore.getPreferences();
                Object value;
                if (defaultValue instanceof Boolean) {
                    value = prefs.getBoolean(key, (Boolean) defaultValue);
                } else if (defaultValue instanceof Long) {
                    value = prefs.getLong(key, (Long) defaultValue);
                } else if (defaultValue instanceof Integer) {
                    value = prefs.getInt(key, (Integer) defaultValue);
                } else if (defaultValue instanceof Float) {
                    value = prefs.getFloat(key, (Float) defaultValue);
                } else {
                    value = prefs.getString(key, (String) defaultValue);
                }
                return (T) value;
            }

            @Override
            public void setValue(Object thisRef, KProperty<?> property, T value) {
                SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else {
                    editor.putString(key, (String) value);
                }
                editor.apply();
            }
        };
    }
}
