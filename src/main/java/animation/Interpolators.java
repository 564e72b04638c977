/*
 * Shared platform interpolators plus small float and int interpolation helpers; the class is
 * abstract and holds only static members.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class Interpolators {
    /**
     * Default-configured instances, shared so callers need not create their own.
     */
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator ACCELERATE = new AccelerateInterpolator();
    public static final TimeInterpolator ANTICIPATE = new AnticipateInterpolator();
    public static final TimeInterpolator OVERSHOOT = new OvershootInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Returns start at fraction = 0 and end at fraction = 1; values outside 0..1 extrapolate.
     * Example: lerp(10, 20, 0.5) = 15.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }

    /**
     * Maps value from the range inStart..inEnd onto outStart..outEnd and clamps at both ends.
     * Example: lerpClamped(0, 100, 10, 20, 15) = 50.
     */
    public static float lerpClamped(float outStart, float outEnd, float inStart, float inEnd, float value) {
        // A value at or beyond either bound returns before the division, so equal inStart and
        // inEnd never divide by zero.
        return value <= inStart ? outStart : value >= inEnd ? outEnd : lerp(outStart, outEnd, (value - inStart) / (inEnd - inStart));
    }

    public static int lerpInt(int start, int end, float fraction) {
        // The step is rounded to the nearest int before it is added, e.g. lerpInt(0, 10, 0.26) = 0
        // + round(2.6) = 3.
        return start + Math.round(fraction * (end - start));
    }
}
