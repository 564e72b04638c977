/*
 * Edits the SMS plan's message limit with the shared seek bar and number field, using message
 * counts directly with no unit conversion. Binding loads the current limit into both controls.
 * Closing with a positive result parses the field, then either stores a positive count after
 * giving an undefined plan the default period type, or stores zero and marks the plan undefined.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.tm.R;
import com.tm.usage.UsageManager;

public class SMSDialog extends SingleCategoryPreference {

	long smsCount;

	public SMSDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		// period type 4 marks an undefined plan
		if (UsageManager.getInstance().getSmsPlan().getPeriodType() == 4)
			return getContext().getString(R.string.evnedex_config_period_undefinined);
		else
			return UsageManager.getInstance().getSmsPlan().getLimit()
					+ " "
					+ getContext().getString(R.string.evnedex_config_type_sms);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		smsCount = UsageManager.getInstance().getSmsPlan().getLimit();
		// Range is 0 to 500 messages, set before the progress so the seek bar does not clamp it to
		// the base maximum of 100.
		getSeekBar().setMax(500);
		getSeekBar().setProgress((int) smsCount);
		getValueEdit().setText(Integer.toString((int) smsCount));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		boolean ok = true;
		long value = 0;
		try {
			value = Long.parseLong(getValueEdit().getEditableText().toString());
			// Negative counts are rejected with a toast and nothing is stored.
			if (value < 0)
				ok = false;
		} catch (Exception e) {
			// unparsable input counts as 0
		}
		if (positiveResult && ok) {
			smsCount = value;
			if (smsCount > 0) {
				if (UsageManager.getInstance().getSmsPlan().getPeriodType() == 4) {
					UsageManager.getInstance().getSmsPlan().setPeriodType(UsageManager.getInstance().getDefaultPeriodType());
				}
				UsageManager.getInstance().getSmsPlan().setLimit(smsCount);
			} else {
				UsageManager.getInstance().getSmsPlan().setLimit(smsCount);
				UsageManager.getInstance().getSmsPlan().setPeriodType(4);
			}
		} else if (positiveResult && !ok) {
			Toast.makeText(getContext(), "Invalid input", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
