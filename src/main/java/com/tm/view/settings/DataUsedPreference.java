/*
 * A dialog-backed settings preference that adds no behaviour of its own, so the dialog fragment
 * does the work. The four constructors hand their arguments to DialogPreference, and the
 * one-argument form passes null attributes through the two-argument form.
 */
package com.tm.view.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class DataUsedPreference extends DialogPreference {

    public DataUsedPreference(Context context) {
        this(context, null);
    }

    public DataUsedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataUsedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DataUsedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
