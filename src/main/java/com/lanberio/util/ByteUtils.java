package com.lanberio.util;

/**
 * Searching in byte arrays.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The first index at or after from that holds value, or -1. */
    public static int indexOf(byte[] data, int from, byte value) {
        for (int i = Math.max(from, 0); i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
