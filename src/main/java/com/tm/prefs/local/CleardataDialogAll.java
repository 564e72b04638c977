/*
 * A preference entry that shows the clear-data layout and wipes more data than the traces-only
 * variant. Confirming resets and saves the app traces, then resets SMS data, speed-test results
 * and voice data through the core mediator. It then closes the dialog.
 */
package com.tm.prefs.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.tm.monitoring.TMCoreMediator;
import com.tm.util.LOG;
import com.tm.view.R;

public class CleardataDialogAll extends DialogPreference {

	public CleardataDialogAll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialog_settings_clear_data);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle("");
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onBindDialogView(View view) {
		// here wo get a view instance
		Button cancelBtn = (Button) view.findViewById(R.id.info_cancel);
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		Button okBtn = (Button) view.findViewById(R.id.info_ok);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {
					TMCoreMediator tmcore = TMCoreMediator.getInstance();
					// All resets share one try block. If one step throws, the steps after it are
					// skipped and only the stack trace is logged.
					tmcore.resetAppTraces();
					tmcore.saveAppTraces();
					tmcore.resetSMSData();
					tmcore.clearSpeedTest();
					tmcore.resetVoiceData();
				} catch (Exception e) {
					LOG.stackTrace("RO.ClearDialog", e);
				}
				// The dialog is dismissed even when a reset failed. A null check guards the case
				// where no dialog is showing.
				Dialog d = getDialog();
				if (d != null) {
					getDialog().dismiss();
				}

			}
		});
		super.onBindDialogView(view);
	}

}
