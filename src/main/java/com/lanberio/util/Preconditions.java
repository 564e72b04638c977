package com.lanberio.util;

import java.util.Locale;

import errors.PreconditionException;

public abstract class Preconditions {
    public static Object requireNonNull(Object value, String name) {
        if (value != null) {
            return value;
        }
        // Locale.US keeps the message format independent of the device locale.
        throw new PreconditionException(String.format(Locale.US, "%s must not be null!", name));
    }

    /**
     * Both bounds are inclusive; requireInRange(5, 0, 3, "x") throws "x:5 is out of range of
     * [0..3] (too high)".
     */
    public static int requireInRange(int value, int min, int max, String name) {
        if (value < min) {
            throw new PreconditionException(String.format(Locale.US, "%s:%s is out of range of [%d..%d] (too low)", name, Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max)));
        }
        if (value > max) {
            throw new PreconditionException(String.format(Locale.US, "%s:%s is out of range of [%d..%d] (too high)", name, Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max)));
        }
        return value;
    }
}
