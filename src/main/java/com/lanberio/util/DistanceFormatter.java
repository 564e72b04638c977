/*
 * Turns distances given in meters into short text with a localized unit string, and formats plain
 * numbers with fixed decimal patterns.
 */
package com.lanberio.util;

import android.content.Context;

import com.evnedex.widget.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class DistanceFormatter {
    /**
     * Keeps up to five decimals and drops trailing zeros, so 2.50 is written as 2.5.
     */
    private static final DecimalFormat SHORT_FORMAT = new DecimalFormat("#.#####");

    public static String formatDistance(Context context, float distance) {
        // Above 100000 m the kilometer value has no decimals, e.g. 123456 gives 123. Between 1000
        // and 100000 it keeps two, e.g. 2500 gives 2.50. At or below 1000 the meters are printed
        // whole.
        if (distance > 100000.0F) {
            return String.format("%.0f " + context.getResources().getString(R.string.device_unit_kilometer_short), distance * 0.001D);
        } else {
            return distance > 1000.0F ? String.format("%.2f " + context.getResources().getString(R.string.device_unit_kilometer_short), distance * 0.001D) : String.format("%.0f " + context.getResources().getString(R.string.device_unit_meter_short), distance);
        }
    }

    public static String formatNumber(double number) {
        return SHORT_FORMAT.format(number);
    }

    public static String formatPair(double number1, double number2, String delimiter) {
        // Four decimals are always printed and the integer part may be empty, so 0.5 yields .5000.
        NumberFormat format = new DecimalFormat("###.0000");
        return format.format(number1) + delimiter + format.format(number2);
    }
}
