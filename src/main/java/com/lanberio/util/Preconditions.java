package com.lanberio.util;

import java.util.Locale;

import errors.PreconditionException;

public abstract class Preconditions {
    public static Object requireNonNull(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        // Locale.US keeps the message format independent of the device locale.
        throw new PreconditionException(String.format(Locale.US, "%s must not be null!", str));
    }

    /**
     * Both bounds are inclusive; requireInRange(5, 0, 3, "x") throws "x:5 is out of range of
     * [0..3] (too high)".
     */
    public static int requireInRange(int value, int min, int max, String str) {
        if (value < min) {
            throw new PreconditionException(String.format(Locale.US, "%s:%s is out of range of [%d..%d] (too low)", str, Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max)));
        }
        if (value > max) {
            throw new PreconditionException(String.format(Locale.US, "%s:%s is out of range of [%d..%d] (too high)", str, Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max)));
        }
        return value;
    }
}
