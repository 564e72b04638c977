/*
 * Edits the voice plan's minute limit with the shared seek bar and number field, plus two extra
 * number fields for the takt values kept in LocalPreferences. Binding loads the minute limit and
 * both takt values. Closing with a positive, non-negative entry first stores the limit and period
 * type on the voice plan, then reads the two takt fields. A matching special code pair toggles
 * engineering or friendly user mode instead of storing takt values, and the dialog is then
 * dismissed.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tm.R;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.SpecialCodes;
import com.tm.prefs.local.LocalPreferences;
import com.tm.usage.UsageManager;

public class VoiceDialog extends SingleCategoryPreference {

	long minutes;
	private final String tag = "RO.Voicedialog";

	public VoiceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		// period type 4 marks an undefined plan
		if (UsageManager.getInstance().getVoicePlan().getPeriodType() == 4)
			return getContext().getString(R.string.evnedex_config_period_undefinined);
		else
			return (int) UsageManager.getInstance().getVoicePlan().getLimit()
					+ getContext().getString(R.string.evnedex_wizard_minutes);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		view.findViewById(R.id.dialog_timing_layout).setVisibility(View.VISIBLE);

		minutes = UsageManager.getInstance().getVoicePlan().getLimit();
		// Range is 0 to 999 minutes, set before the progress so the seek bar does not clamp it to
		// the base maximum of 100.
		getSeekBar().setMax(999);
		getSeekBar().setProgress((int) minutes);
		getValueEdit().setText(Integer.toString((int) minutes));
		view.findViewById(R.id.dialog_timing_layout).setVisibility(View.VISIBLE);
		EditText textView1 = (EditText) view.findViewById(R.id.takt_1_edittext);
		EditText textView2 = (EditText) view.findViewById(R.id.takt_2_edittext);
		// The takt fields show the current LocalPreferences values, so an unchanged dialog writes
		// the same values back on close.
		textView1.setText(Integer.toString(LocalPreferences.getTakt1()));
		textView2.setText(Integer.toString(LocalPreferences.getTakt2()));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		boolean ok = true;
		long value = 0;
		try {
			value = Long.parseLong(getValueEdit().getEditableText().toString());
			if (value < 0)
				ok = false;
		} catch (Exception e) {
			// unparsable input counts as 0
		}
		if (positiveResult && ok) {
			minutes = value;
			if (minutes > 0) {
				if (UsageManager.getInstance().getVoicePlan().getPeriodType() == 4) {
					UsageManager.getInstance().getVoicePlan().setPeriodType(UsageManager.getInstance().getDefaultPeriodType());
				}
				UsageManager.getInstance().getVoicePlan().setLimit(minutes);
			} else {
				UsageManager.getInstance().getVoicePlan().setLimit(minutes);
				UsageManager.getInstance().getVoicePlan().setPeriodType(4);
			}
			// The limit is already saved at this point, so a failure in the takt section below
			// leaves it stored.
			EditText textView1 = (EditText) getDialogView().findViewById(R.id.takt_1_edittext);
			EditText textView2 = (EditText) getDialogView().findViewById(R.id.takt_2_edittext);
			// If either field does not parse as an int, the catch skips all mode and takt changes
			// together.
			try {
				int tmpFeedThrottle = Integer.parseInt(textView1.getText().toString());
				int tmpFeedExternal = Integer.parseInt(textView2.getText().toString());
				// special code pairs toggle a mode, other values are stored as takt values
				if (tmpFeedThrottle == SpecialCodes.getCodePair(SpecialCodes.ENGINEERING_CODE)[0] && tmpFeedExternal == SpecialCodes.getCodePair(SpecialCodes.ENGINEERING_CODE)[1]) {
					// Enabling needs both permission from Monitoring and the mode being off; in
					// every other case the code pair switches the mode off.
					if (Monitoring.getInstance().isEngineeringModeAllowed() && LocalPreferences.getEngineeringMode() == 0) {
						Toast.makeText(getContext(), "Engineeringmode enabled", Toast.LENGTH_LONG).show();
						LocalPreferences.setEngineeringMode(1);
					}
					else {
						Toast.makeText(getContext(), "Engineeringmode disabled", Toast.LENGTH_LONG).show();										
						LocalPreferences.setEngineeringMode(0);
					}							
				}else if (tmpFeedThrottle == SpecialCodes.getCodePair(SpecialCodes.FRIENDLY_USER_CODE)[0] && tmpFeedExternal == SpecialCodes.getCodePair(SpecialCodes.FRIENDLY_USER_CODE)[1]) {
					// Friendly user mode simply flips between 0 and 1.
					if (LocalPreferences.getFriendlyUserMode() == 0) {
						Toast.makeText(getContext(), "friendly user mode enabled", Toast.LENGTH_LONG).show();										
						LocalPreferences.setFriendlyUserMode(1);
					}
					else {
						Toast.makeText(getContext(), "friendly user mode disabled", Toast.LENGTH_LONG).show();
						LocalPreferences.setFriendlyUserMode(0);
					}
				}
				else {
					LocalPreferences.setTakt1(tmpFeedThrottle);
					LocalPreferences.setTakt2(tmpFeedExternal);						
				}				
			} catch (Exception e) {
			} 
			if (getDialog() != null)
				getDialog().dismiss();			
		} else if (positiveResult && !ok) {
			// A negative entry stores nothing, neither the limit nor the takt values.
			Toast.makeText(getContext(), "Invalid input", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
