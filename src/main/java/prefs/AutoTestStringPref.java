/*
 * Preference delegate that keeps its String encoded in storage: setValue encodes through Settings2
 * before storing, and getValue decodes what the superclass returns, so callers only ever see plain
 * text.
 */
package prefs;

import kotlin.reflect.KProperty;

/**
 * Persistent preference that stores its String value in encoded form
 */
public final class AutoTestStringPref extends LongPreference {
    public AutoTestStringPref(String name, String defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public String getValue(Object thisRef, KProperty property) {
        // The superclass value is cast to String before decoding, so a non-String stored value
        // throws ClassCastException.
        return Settings2.decode((String) super.getValue(thisRef, property));
    }

    @Override
    public void setValue(Object thisRef, KProperty property, Object value) {
        // Routing through setEncoded keeps every write encoded; a non-String value fails the cast
        // here.
        setEncoded(thisRef, property, (String) value);
    }

    public void setEncoded(Object thisRef, KProperty property, String value) {
        super.setValue(thisRef, property, Settings2.encode(value));
    }

}
