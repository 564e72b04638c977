/*
 * Base for the single-value plan dialogs: on binding it inflates a seek bar with a number field
 * into the dialog's anchor layout, keeps both for subclasses and listens to the seek bar.
 * Subclasses must call super.onBindDialogView first, because getSeekBar and getValueEdit return
 * null until it has run, and then set their own maximum and initial value.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.tm.R;

public abstract class SingleCategoryPreference extends TMDialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	
	private EditText valueEdit;
	private SeekBar seekBar;
	/**
	 * Drag granularity: dragged values are rounded down to a multiple of this.
	 */
	public final int step=25;
	
	
	public SingleCategoryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public final  EditText getValueEdit()
	{
		return valueEdit;
	}
	public final SeekBar getSeekBar()
	{
		return seekBar;
	}
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		// Cargamos en el Layout pasado el layout opcional de dialog_settings_data
				RelativeLayout relativeLayout = (RelativeLayout) view
						.findViewById(R.id.dialog_anchor);
				View view2 = LayoutInflater.from(getContext()).inflate(
						R.layout.dialog_settings_data, null, false);
				ViewGroup.LayoutParams lParam2 = new android.view.ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				view2.setLayoutParams(lParam2);
				relativeLayout.addView(view2);
				
				// Obtenemos el seekBar y le establecemos un máximo.
				seekBar = (SeekBar) relativeLayout
						.findViewById(R.id.dialog_seekbar);
				// Default range only; DataDialog, SMSDialog and VoiceDialog each replace it after
				// calling super.
				seekBar.setMax(100);
				seekBar.setOnSeekBarChangeListener(this);
				valueEdit = (EditText) relativeLayout
						.findViewById(R.id.dialog_seekbar_value);
	}
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromTouch) {
		// Only user drags write the field, so programmatic setProgress calls keep the text
		// subclasses set; a drag to 137 shows 125.
		if (fromTouch) {
			progress = progress / step;
			progress = progress * step;
			valueEdit.setText(Integer.toString(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

}
