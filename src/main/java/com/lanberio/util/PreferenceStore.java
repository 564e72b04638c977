/*
 * Holds untyped values in a key map and reads them back through typed getters. A getter returns
 * the default when the key is absent, maps to null, or holds another type. put accepts any object,
 * so types are checked only on read. clone gives the copy its own map, so later puts on one copy
 * don't reach the other, although the stored values are shared.
 */
package com.lanberio.util;

import java.util.HashMap;
import java.util.List;

public abstract class PreferenceStore implements Cloneable {

    private HashMap values = new HashMap();

    @Override
    public PreferenceStore clone() {
        try {
            // super.clone copies fields shallowly, so without the next line both objects would
            // share one map.
            PreferenceStore cloned = (PreferenceStore) super.clone();
            cloned.values = new HashMap(this.values);
            return cloned;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable. The checked
            // exception is only turned into an Error to satisfy the compiler.
            throw new Error();
        }
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value != null) {
            try {
                // A value of another type makes the cast throw a ClassCastException, which is
                // caught below. For example, a stored Integer 5 read through getBoolean returns
                // the default.
                return (Boolean) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    public int getInt(String key, int defaultValue) {

        Object value = values.get(key);
        if (value != null) {
            try {
                // Unboxing needs an exact Integer, so a stored Long 5L returns the default rather
                // than 5.
                return (Integer) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    @SuppressWarnings("SameParameterValue")
    protected List getList(String key, List defaultValue) {

        Object value = values.get(key);
        if (value != null) {
            try {
                // The cast checks only that the value is a List. Element types are not checked
                // until the caller reads the elements.
                return (List<?>) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    public long getLong(String key, long defaultValue) {

        Object value = values.get(key);
        if (value != null) {
            try {
                // A stored Integer is not widened to long here. It fails the cast and returns the
                // default.
                return (Long) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    public String getString(String key, String defaultValue) {

        Object value = values.get(key);
        if (value != null) {
            try {
                return (String) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    @SuppressWarnings("SameParameterValue")
    protected String[] getStringArray(String key, String[] defaultValue) {

        Object value = values.get(key);
        if (value != null) {
            try {
                // Only a real String[] passes. A List of strings returns the default.
                return (String[]) value;
            } catch (Exception e) {
                return defaultValue;
            }
        } else
            return defaultValue;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
