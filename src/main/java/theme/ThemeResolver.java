/*
 * Wraps a Context in a d_2 themed with a style resource read from attributes. wrapContext resolves
 * the style id from attrs and the default style. It returns the context unchanged when no id is
 * found or the context already uses that id. Otherwise it layers an optional override taken from
 * the first set of two theme attributes.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.d_2;

import d5.b_2;

public abstract class ThemeResolver {
    private static final int[] themeAttrs = {16842752, b_2.h0};
    private static final int[] styleAttrs = {b_2.B};

    private static int resolveThemeOverride(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, themeAttrs);
        // The first array entry wins when it is set, the second is only a fallback, and 0 means
        // neither was found.
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        // Each TypedArray is recycled before returning, as it must be handed back once read.
        obtainStyledAttributes.recycle();
        return resourceId != 0 ? resourceId : resourceId2;
    }

    private static int resolveStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int resolveStyleResId = resolveStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // Prevents nesting a second wrapper when the context is already a d_2 whose c() equals the
        // resolved id.
        boolean z = (context instanceof d_2) && ((d_2) context).c() == resolveStyleResId;
        if (resolveStyleResId == 0 || z) {
            return context;
        }
        d_2 d_2Var = new d_2(context, resolveStyleResId);
        int resolveThemeOverride = resolveThemeOverride(context, attrs);
        if (resolveThemeOverride != 0) {
            // applyStyle with force set to true lets the override's values replace those from the
            // wrapper's style.
            d_2Var.getTheme().applyStyle(resolveThemeOverride, true);
        }
        return d_2Var;
    }
}
