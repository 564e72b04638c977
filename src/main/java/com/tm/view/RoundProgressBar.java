/*
 * A ProgressBar that raises any positive progress below 4 up to 4, so 2 becomes 4, while 0 and
 * negative values pass through unchanged.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundProgressBar extends ProgressBar {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress > 0 ? Math.max(progress, 4) : progress);
    }
}
