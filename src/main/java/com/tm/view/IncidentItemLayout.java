/*
 * A frame layout that carries a checked flag and reports it as the state_checked drawable state,
 * so state-list drawables on the layout can reflect it. Unlike CheckableFAB, clicks do not toggle
 * it; only setChecked and toggle change the state.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class IncidentItemLayout extends FrameLayout implements Checkable {
    /** The checked state. */
    private boolean checked = false;

    private final static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public IncidentItemLayout(Context context) {
        super(context);
    }

    public IncidentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncidentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so state_checked fits when merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if ( isChecked() ) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change triggers a drawable-state refresh, so setting the same value again
        // does nothing.
        if ( this.checked != checked ) {
            this.checked = checked;

            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
