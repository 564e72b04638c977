/*
 * A preference entry that shows the clear-data layout and uses the layout's own cancel and confirm
 * buttons instead of the builder's title and buttons. Confirming resets the app traces held by the
 * core mediator, saves them, logs any failure and then closes the dialog.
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

public class CleardataDialog extends DialogPreference {
	
	public CleardataDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialog_settings_clear_data);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// A blank title and null buttons leave the layout's two buttons as the only controls in
		// the dialog.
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
		
		Button okBtn =(Button) view.findViewById(R.id.info_ok);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {
					TMCoreMediator tmcore = TMCoreMediator.getInstance();
					// The reset comes before the save, so the saved traces are the cleared ones.
					tmcore.resetAppTraces();
					tmcore.saveAppTraces();
				} catch (Exception e) {
					LOG.stackTrace("RO.ClearDialog", e);
				}
				// This runs after the catch, so the dialog closes whether or not clearing failed.
				Dialog d=getDialog();
				if (d!=null) {
					getDialog().dismiss();
				}
				
			}
		});
		super.onBindDialogView(view);
	}

}
