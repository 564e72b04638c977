/*
 * Serves as the configuration screen the widget host opens when a widget is placed. It reads the
 * widget id from the launching intent; if Monitoring already reports the EULA accepted, it returns
 * RESULT_OK with that id and closes at once. Otherwise it leaves RESULT_CANCELED in place and
 * shows a non-cancelable EULA dialog whose buttons get listener objects holding this activity.
 * acceptEula refreshes the widgets, checks acceptance again and sets the OK result before
 * finishing, so placement succeeds only once acceptance is recorded.
 */
package com.tm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.monitoring.Monitoring;
import com.tm.util.ActivityNavigator;

public class MonitorWidgetConfigure extends Activity {

	boolean killProcessOnDestroy = false;
	static AlertDialog eulaDialog;	
	private static View eulaView;
	/**
	 * Stays 0 when the intent carries no extras. AppWidgetManager.INVALID_APPWIDGET_ID is also 0,
	 * so that case reaches the finish below.
	 */
	int widgetId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		try {
			// The result must be set before finish, because the host reads it when the activity
			// ends. Without RESULT_OK carrying the id, the host drops the new widget.
			if (Monitoring.getInstance().isEulaAccepted()) {
				setWidgetResult();
				finish();
			} else {
				// Set the result to CANCELED. This will cause the widget host to cancel
				// out of the widget placement if they press the back button.
				setResult(RESULT_CANCELED);
				showEula(this);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Alert dialog showing EULA
	 *
	 * @param context
	 * @return true if the EULA was already accepted
	 */
	private boolean showEula(Activity context) {
		// Returns true when the EULA is already accepted. It returns false both when the dialog is
		// shown and when building the dialog throws.
		boolean _isEulaAccepted = Monitoring.getInstance().isEulaAccepted();
		if (!_isEulaAccepted) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				eulaView = inflater.inflate(R.layout.dialog_eula,(ViewGroup) findViewById(R.id.layout_root));
				eulaDialog = builder.create();
				eulaDialog.setView(eulaView, 0, 0, 0, 0);
				((TextView) eulaView.findViewById(R.id.title)).setText(context.getString(R.string.evnedex_eula_title));				
				StringBuilder sb = (StringBuilder) ActivityNavigator.readAsset(context.getAssets(), "Eula.txt");
				
				((TextView) eulaView.findViewById(R.id.info_txt)).setText(sb.toString());							
				((Button) eulaView.findViewById(R.id.info_ok)).setOnClickListener(new EulaOkListener(this));
				((Button) eulaView.findViewById(R.id.info_cancel)).setOnClickListener(new EulaCancelListener(this));
				builder.setOnCancelListener(new EulaDismissListener(this));
				eulaDialog.show();
			} catch (Exception e) {
				// the dialog could not be shown; the EULA stays unaccepted
			}
			return false;
		}
		return true;
	}

	public final void acceptEula() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		MonitorWidget.refresh();			
		// Acceptance is checked again rather than assumed. If Monitoring still reports it
		// unaccepted, the RESULT_CANCELED set in onCreate stands and the host removes the widget.
		if (Monitoring.getInstance().isEulaAccepted()) {
			setWidgetResult();
		}
		finish();

	}

	   

	private void setWidgetResult() {
		Intent resultValue = new Intent();
		// The host matches the result to the placed widget through this extra.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);				
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (killProcessOnDestroy) {
			Process.killProcess(Process.myPid());
		}
	}
}
