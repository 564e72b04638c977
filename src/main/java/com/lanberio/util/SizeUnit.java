/*
 * Multiplication factors for each size unit, with the three larger ones also exposed as static
 * long fields.
 */
package com.lanberio.util;

public enum SizeUnit {

    Bit(1), //1bit = 1/8 byte
    Bytes(8),
    KB(1000), //1KB = 0.001MB
    MB(1000 * 1000), // = 0.001GB
    /**
     * 1,000,000,000 still fits in an int, whose maximum is 2,147,483,647.
     */
    GB(1000 * 1000 * 1000);

    public static long kilobytes = KB.getFactor();
    public static long megabytes = MB.getFactor();
    public static long gigabytes = GB.getFactor();

    private int factor;

    SizeUnit(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }
}
