/*
 * Edits the usage warning threshold as a percentage, with a checkbox that turns the warning on or
 * off and a seek bar for the level. The level field is shared state: binding loads it from
 * LocalPreferences, the checkbox and user drags change it, and a positive close writes it back, or
 * -1 when the box is unchecked. Only a level above zero counts as active in the summary.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tm.R;
import com.tm.prefs.local.LocalPreferences;

public class WarningDialog extends TMDialogPreference implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	SeekBar seekBar;
	CheckBox checkBox;
	/**
	 * Warning percentage; -1 means off and is replaced by 85 when the box is checked again.
	 */
	int level;
	TextView valueText;

	public WarningDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		level = LocalPreferences.getWarningLevel();
		if (level > 0) {
			return getContext().getString(R.string.evnedex_config_warning_active) + ": " + level + "%";
		} else {
			return getContext().getString(R.string.evnedex_config_warning_inactive);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// Cargamos en el Layout pasado el layout opcional de dialog_settings_warning
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_anchor);
		View view2 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_warning, null, false);
		ViewGroup.LayoutParams lParam2 = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view2.setLayoutParams(lParam2);
		relativeLayout.addView(view2);

		level = LocalPreferences.getWarningLevel();
		
		seekBar = (SeekBar) relativeLayout.findViewById(R.id.dialog_warning_seekbar);
		checkBox = (CheckBox) relativeLayout.findViewById(R.id.dialog_warning_checkbox);
		valueText = (TextView) getDialogView().findViewById(R.id.dialog_warning_seekbar_value);
		
		// Listeners are attached before setChecked, so a state change caused by setChecked runs
		// onCheckedChanged, which enables the seek bar and fills in the value text.
		seekBar.setOnSeekBarChangeListener(this);
		checkBox.setOnCheckedChangeListener(this);
		String tm = "progress init:" + level;
		// A stored level of 0 or less opens with the box unchecked; checking it then keeps 0,
		// since only a negative level gets the 85 default.
		if (level <= 0) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
			seekBar.setProgress(level);
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		seekBar.setEnabled(isChecked);	
		if (isChecked) {
			level = (level < 0) ? 85 : level;
			seekBar.setProgress(level);					
			valueText.setText(level + "%");
		} else {
			// The seek bar clamps -1 to its minimum, but level itself stays -1 so that checking
			// the box again restores the 85 default.
			level = -1;
			seekBar.setProgress(level);	
			valueText.setText("");
		}
	}

	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			if (checkBox.isChecked()) {
				String tm = "closed " + positiveResult + " " + level;
				LocalPreferences.setWarningLevel(level);
			} else {
				LocalPreferences.setWarningLevel(-1);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the level, so the setProgress calls in onCheckedChanged and
		// binding do not feed back into it.
		if (fromUser && seekBar.getId() == R.id.dialog_warning_seekbar) {
			this.level = progress;
			valueText.setText(this.level + "%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
}
