/*
 * A checkbox preference that keeps checkbox behaviour but shows the widget from
 * preference_switch_layout.
 */
package com.tm.util;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.evnedex.widget.R;

public class SwitchPreferenceCompat extends CheckBoxPreference {
	
	public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super so it replaces the widget layout the checkbox base chose.
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}
	
	public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWidgetLayoutResource(R.layout.preference_switch_layout);
	}
}
