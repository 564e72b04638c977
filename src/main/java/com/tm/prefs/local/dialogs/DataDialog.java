/*
 * Edits the data plan's volume limit through the shared seek bar and number field, showing
 * megabytes while the plan stores bytes. onBindDialogView loads the current limit into both
 * controls, and dragging writes a rounded value into the field. onDialogClosed reads only the
 * field and writes the limit and period type back to the data plan from UsageManager.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tm.R;
import com.tm.usage.UsageManager;
import com.tm.util.DataFormatter;

public class DataDialog extends SingleCategoryPreference {

	/**
	 * Limit in bytes; the controls show the same value divided by 1024 twice.
	 */
	long dataLimit;

	public DataDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getSummary() {
		// period type 4 marks an undefined plan
		if (UsageManager.getInstance().getDataPlan().getPeriodType() == 4)
			return getContext().getString(R.string.evnedex_config_period_undefinined);
		else
			return DataFormatter.formatBytes(getContext(), UsageManager.getInstance().getDataPlan().getLimit());
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		dataLimit = UsageManager.getInstance().getDataPlan().getLimit();
		// Replaces the base maximum of 100 before setting progress, because the seek bar clamps
		// progress to its maximum.
		getSeekBar().setMax(5120);
		// A limit of 2147483648 bytes shows as 2048.
		getSeekBar().setProgress((int) (dataLimit / 1024 / 1024));
		getValueEdit().setText(
				Integer.toString((int) (dataLimit / 1024 / 1024)));
		view.findViewById(R.id.dialog_unit).setVisibility(View.VISIBLE);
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
			// Entered megabytes become bytes, so 500 stores 524288000; zero, including unparsable
			// text, takes the else branch and marks the plan undefined.
			dataLimit = value * 1024 * 1024;
			if (dataLimit > 0) {
				if (UsageManager.getInstance().getDataPlan().getPeriodType() == 4) {
					UsageManager.getInstance().getDataPlan().setPeriodType(UsageManager.getInstance().getDefaultPeriodType());
				}
				UsageManager.getInstance().getDataPlan().setLimit(dataLimit);
			} else {
				UsageManager.getInstance().getDataPlan().setLimit(dataLimit);
				UsageManager.getInstance().getDataPlan().setPeriodType(4);
			}
		} else if (positiveResult && !ok) {
			Toast.makeText(getContext(), "Invalid input", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromTouch) {
		if (fromTouch) {
			progress = progress / step;
			progress = progress * step;
			getValueEdit().setText(Integer.toString(progress));
		}
	}
}
