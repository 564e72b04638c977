/*
 * Adjusts surface colors for elevation. calculateOverlayAlpha turns an elevation in pixels into an
 * overlay opacity, and compositeOverlay layers the overlay color and an optional tint over the
 * opaque color. compositeIfEnabled applies this only when the overlay is enabled and the input is
 * the surface color. The Context constructor reads the on/off setting and the colors from theme
 * attributes, together with the display density.
 */
package ui.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttr;
import color.ColorBlending;
import theme.ThemeResolver;

public class ElevationOverlay {
    /**
     * round(255 × 0.02) = 5, the fixed alpha that the tint layer always gets.
     */
    private static final int overlayAlphaFloor =  (int) Math.round(255 * 0.02);
    private final boolean  enabled;
    private final float    density;
    private final int      surfaceColor;
    private final int      overlayTint;
    private final int      overlayColor;

    private boolean isSurfaceColor(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A non-positive density or elevation means no overlay at all.
        if (density <= 0 || elevation <= 0) {
            return 0f;
        } else {
            // Dividing by density turns pixels into dp; for example, 8 px at density 2 is 4 dp,
            // and 4.5 × ln(5) + 2 ≈ 9.24 percent, which is returned as about 0.092.
            float alphaPercent = 4.5f * (float) Math.log1p(elevation / density) + 2f;

            alphaPercent /= 100f; // restrict within [0..1]

            return Math.min(alphaPercent, 1f);
        }
    }

    public int compositeOverlay(int color, float elevation) {
        float overlayAlphaPercent = calculateOverlayAlpha(elevation);
        int   colorAlpha          = Color.alpha(color);
        // Layering works on the opaque color and the original alpha is restored at the end, so a
        // translucent surface keeps its translucency.
        int   opaque              = ColorUtils.setAlphaComponent(color, 255);

        int result = ColorBlending.layerWithAlpha(opaque, overlayColor, overlayAlphaPercent);

        // The tint is added only when some overlay was applied and the tint is not 0; the Context
        // constructor's transparent default therefore skips this step.
        if (overlayAlphaPercent > 0f) {
            if (overlayTint != 0) {
                int finalTint = ColorUtils.setAlphaComponent(overlayTint, overlayAlphaFloor);

                result = ColorBlending.layer(result, finalTint);
            }
        }
        return ColorUtils.setAlphaComponent(result, colorAlpha);
    }

    public int compositeIfEnabled(int input, float elevation) {
        // Only colors whose opaque form equals surfaceColor are changed; any other color, and
        // every color while the overlay is disabled, comes back unchanged.
        return enabled && isSurfaceColor(input)
               ? compositeOverlay(input, elevation)
               : input;
    }

    public int compositeSurface(float elevation) {
        return compositeIfEnabled(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int overlayTint, int surfaceColor, float density) {
        this.enabled      = enabled;
        this.overlayColor = overlayColor;
        this.overlayTint  = overlayTint;
        this.surfaceColor = surfaceColor;
        this.density      = density;
    }

    public ElevationOverlay(Context context) {
        this(
             ThemeResolver.resolveBoolean(context, ThemeAttr.overlayEnabled, false),
             ColorBlending.resolveColor(context, ThemeAttr.overlayColor, Color.TRANSPARENT),
             ColorBlending.resolveColor(context, ThemeAttr.overlayTint, Color.TRANSPARENT),
             ColorBlending.resolveColor(context, ThemeAttr.surfaceColor, Color.TRANSPARENT),
             context.getResources().getDisplayMetrics().density
            );
    }
}
