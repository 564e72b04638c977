/*
 * A floating action button that holds a checked flag and exposes it as the state_checked drawable
 * state, so state-list drawables can follow it. A click toggles the flag before the normal click
 * handling runs. setChecked refreshes the drawable state only when the value actually changes.
 */
package com.tm.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableFAB extends FloatingActionButton implements Checkable {

    /** The checked state. */
    private boolean checked = false;

    private final static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableFAB(Context context) {
        super(context);
    }

    public CheckableFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if ( isChecked() ) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggles first, so click listeners already read the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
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
