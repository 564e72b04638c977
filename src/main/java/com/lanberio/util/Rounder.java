/*
 * Rounds doubles and floats to a number of decimal places through a single shared instance.
 */
package com.lanberio.util;

public final class Rounder {

    public final static Rounder INSTANCE = new Rounder();

    // Private constructor to prevent instantiation from outside
    private Rounder() {}

    public final double roundDouble(final double value, final int places) {
        final double factor = Math.pow(10, places);
        // Ties go to the even integer: 0.25 with one place scales to 2.5, rint gives 2, and the
        // result is 0.2.
        return Math.rint(value * factor) / factor;
    }

    public final float roundFloat(final float value, final int places) {
        final double factor = Math.pow(10, places);
        // The scaling and rounding run in double before the result is narrowed to float.
        return (float)(Math.rint(value * factor) / factor);
    }

    public static float roundFloat$default(final Rounder rounder, final float value,
                                                  final int places, final int mask, final Object marker) {

        // Bit 2 of the mask replaces places with 3: mask 2 with places 5 rounds to 3 places, while
        // mask 0 keeps 5.
        final int realPlaces = ((mask & 2) != 0) ? 3 : places;
        return rounder.roundFloat(value, realPlaces);
    }

    public static double roundDouble$default(final Rounder rounder, final double value,
                                             final int places, final int mask, final Object marker) {

        final int realPlaces = ((mask & 2) != 0) ? 3 : places;
        return rounder.roundDouble(value, realPlaces);
    }
}
