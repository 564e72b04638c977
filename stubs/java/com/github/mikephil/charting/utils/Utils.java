// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /** Decimal digits needed to show values spaced by the given step. */
    public static int getDecimals(float step) {
        if (Float.isInfinite(step) || Float.isNaN(step) || step == 0f) {
            return 0;
        }
        double d = Math.log10(Math.abs(step));
        return d >= 0 ? 0 : (int) Math.ceil(-d);
    }
}
