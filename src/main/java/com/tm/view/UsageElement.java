/*
 * Compound view that inflates a fixed layout into itself and fills its title, summary and progress
 * bar from XML attributes. Callers can change each of these afterwards through the setters. The
 * child views are looked up only in readAttributes, so the setters rely on one of the constructors
 * that take an AttributeSet. A negative progress hides the bar, and any value from 0 up shows it.
 */
package com.tm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.zalrerix.StyleableAttributes;

/**
 * UsageElement is a custom view that shows a title, a summary and
 * an optional progress bar.
 */
public class UsageElement extends RelativeLayout {

    /**
     * Found by id in the inflated layout; stays null until readAttributes runs.
     */
    private TextView titleView;
    private TextView summaryView;
    private ProgressBar progressBar;

    public UsageElement(final Context context) {
        super(context);
    }

    public UsageElement(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public UsageElement(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UsageElement(final Context context, final AttributeSet attrs,
                        final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Reads values from attributes, and does the layout inflation
     *
     * @param context the context in which the view is created
     * @param attrs   the attributes, if any, from layout XML
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableAttributes.UsageElement, 0, 0);

        String title = null;
        String summary = null;
        // -1 stands for an absent progress attribute, which hides the bar further down.
        int progress = -1;
        try {
            title = a.getString(0);
            summary = a.getString(1);
            progress = a.getInt(2, -1);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle();
        }

        // Inflate the contents into this container
        LayoutInflater.from(context).inflate(R.layout.custom_usage_element, this);
        // The lookups need the layout to have been inflated with this view as its root, as the
        // line above does, so its views are children here.
        titleView = (TextView) findViewById(R.id.tv_title);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Apply values
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
        }

        if (progress >= 0) {
            progressBar.setProgress(progress);
        } else {
            setProgressVisible(false);
        }
    }

    private void setProgressVisible(final boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the value and toggles visibility together: setProgress(40) shows the bar at 40, while
     * setProgress(-1) hides it.
     */
    public void setProgress(@IntRange(from = -1, to = 100) final int progress) {
        progressBar.setProgress(progress);
        setProgressVisible(progress >= 0);
    }

    public void setSummary(final CharSequence summary) {
        summaryView.setText(summary);
    }

    public void setTitle(final CharSequence title) {
        titleView.setText(title);
    }
}
