/*
 * A null check that throws NullPointerException with the message's string form, which is "null"
 * for a null message.
 */
package com.lanberio.util;

public abstract class ObjectUtils {

    public static <T> T requireNonNull(T value, Object requireMessage) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(requireMessage));
        }
        return value;
    }
}
