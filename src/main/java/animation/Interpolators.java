package animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator ACCELERATE = new AccelerateInterpolator();
    public static final TimeInterpolator ANTICIPATE = new AnticipateInterpolator();
    public static final TimeInterpolator OVERSHOOT = new OvershootInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Returns f at f3 = 0 and f2 at f3 = 1; values outside 0..1 extrapolate. Example: lerp(10, 20,
     * 0.5) = 15.
     */
    public static float lerp(float f, float f2, float f3) {
        return f + (f3 * (f2 - f));
    }

    /**
     * Maps f5 from the range f3..f4 onto f..f2 and clamps at both ends. Example: lerpClamped(0,
     * 100, 10, 20, 15) = 50.
     */
    public static float lerpClamped(float f, float f2, float f3, float f4, float f5) {
        return f5 <= f3 ? f : f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    /**
     * Only the offset is rounded, so lerpInt(0, 10, 0.25) gives 3 because 2.5 rounds up.
     */
    public static int lerpInt(int i, int i2, float f) {
        return i + Math.round(f * (i2 - i));
    }
}
