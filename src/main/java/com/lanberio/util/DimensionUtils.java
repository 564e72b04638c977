/*
 * Converts dimension values to pixels using the display metrics of the given context.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Universal util class
 */

public abstract class DimensionUtils {

    public static float dipToPx(Context context, float dip) {
        // For example, 16 dip on a display with density 2.0 gives 32 px.
        return applyDimension(context, dip, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static float applyDimension(Context context, float value,
                                       int unit) {
        // -1 means no context, so callers must treat a negative result as no value.
        if (context == null) {
            return -1;
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, dm);
    }
}
