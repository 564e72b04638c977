package chartutil;

import android.content.res.Resources;

/** Unit conversions for the chart layouts. */
public final class ChartUnits {

    private ChartUnits() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
