package prefs;

import android.content.SharedPreferences;

/**
 * A batch of writes to the SDK's preferences (PreferenceHelper's file), stored by apply.
 */
public final class EventCounterEditor {
    private final SharedPreferences.Editor editor = PreferenceHelper.getPrefs().edit();

    public EventCounterEditor putInt(String key, int value) {
        this.editor.putInt(key, value);
        return this;
    }

    public EventCounterEditor putLong(String key, long value) {
        this.editor.putLong(key, value);
        return this;
    }

    public EventCounterEditor putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        return this;
    }

    public EventCounterEditor putString(String key, String value) {
        this.editor.putString(key, value);
        return this;
    }

    public EventCounterEditor putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        return this;
    }

    public EventCounterEditor remove(String key) {
        this.editor.remove(key);
        return this;
    }

    public void apply() {
        this.editor.apply();
    }

    /** Stores at once; false when the write failed. */
    public boolean commit() {
        return this.editor.commit();
    }
}
