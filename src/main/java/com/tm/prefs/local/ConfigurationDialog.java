/*
 * One dialog class serves several preference keys, and getKey() decides which pickers are used and
 * which preference is written. onCreateDialogView loads the stored value for the key into the
 * pickers. The confirm listener reads the pickers back and commits the value for that key alone. A
 * traffic limit is stored as one long: Tools splits it into a number and a unit for display and
 * combines the picker values back into one long on confirm. The layout must contain the view ids
 * that each key's branch looks up.
 */
package com.tm.prefs.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quietlycoding.android.picker.DayPicker;
import com.quietlycoding.android.picker.NumberPicker;
import com.quietlycoding.android.picker.UnitPicker;
import com.tm.monitoring.TMCoreMediator;
import com.tm.util.LOG;
import com.tm.util.Tools;
import com.tm.view.R;

public class ConfigurationDialog extends DialogPreference {
	
	/**
	 * Log tag used when the confirm handler fails.
	 */
	public final String TAG = "ConfigurationDialog";
	/**
	 * Kept so that onCreateDialogView can resolve the title and info strings for the traffic-limit
	 * keys.
	 */
	Context _ctx;
	
	public ConfigurationDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		_ctx= context;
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
		
		Button okBtn =(Button) view.findViewById(R.id.info_ok);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Only the branch that matches the key writes a value. For any other key the
					// editor is committed with no changes.
					String key = getKey();
					SharedPreferences mSharedPrefs = getSharedPreferences();
	
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					
					if (key.equals("PREF_STARTDAY_MONTH"))
					{
						// The pickers are read from the showing dialog, which holds the same views
						// that onCreateDialogView filled.
						NumberPicker startday_picker = (NumberPicker) getDialog().findViewById(R.id.start_day);
						int day= startday_picker.getCurrent();
						
						TMCoreMediator tmcore = TMCoreMediator.getInstance();
						// Of all the keys, only the monthly start day is also pushed to the core
						// mediator at once. The other keys are only stored in preferences.
						tmcore.setStartDay(day);
						
						editor.putInt("PREF_STARTDAY_MONTH", startday_picker.getCurrent());
					}
					else
					if ( key.equals("PREF_TRAFFICLIMIT_MONTH"))
					{
						NumberPicker traffic_number = (NumberPicker) getDialog().findViewById(R.id.number_picker);
						UnitPicker traffic_unit = (UnitPicker) getDialog().findViewById(R.id.unit_picker);
						
						// The picker number and the picker unit become one long, stored under the
						// same key that onCreateDialogView reads.
						long trafficlimit=Tools.getTraffic_Limit(traffic_number.getCurrent(), traffic_unit.getCurrentUnit());
						
						editor.putLong("PREF_TRAFFICLIMIT_MONTH",trafficlimit);	
					}
					else
					if ( key.equals("PREF_TRAFFICLIMIT_DAY"))
					{
						NumberPicker traffic_number = (NumberPicker) getDialog().findViewById(R.id.number_picker);
						UnitPicker traffic_unit = (UnitPicker) getDialog().findViewById(R.id.unit_picker);
						
						long trafficlimit=Tools.getTraffic_Limit(traffic_number.getCurrent(), traffic_unit.getCurrentUnit());
						
						editor.putLong("PREF_TRAFFICLIMIT_DAY",trafficlimit);	
					}
					else
					if (key.equals("PREF_STARTDAY_WEEK"))
					{
						// The weekly start day uses a day picker with its own id, not the numeric
						// start_day picker.
						DayPicker startday_picker = (DayPicker) getDialog().findViewById(R.id.start_dayofweek);
						
						int day=startday_picker.getCurrent();
									
						
						editor.putInt("PREF_STARTDAY_WEEK", day);	
					}
					else
					if ( key.equals("PREF_TRAFFICLIMIT_WEEK"))
					{
						NumberPicker traffic_number = (NumberPicker) getDialog().findViewById(R.id.number_picker);
						UnitPicker traffic_unit = (UnitPicker) getDialog().findViewById(R.id.unit_picker);
						
						long trafficlimit=Tools.getTraffic_Limit(traffic_number.getCurrent(), traffic_unit.getCurrentUnit());
						
						editor.putLong("PREF_TRAFFICLIMIT_WEEK",trafficlimit);	
					}
					else
					if (key.equals("PREF_STARTDAY_CUSTOM"))
					{
						NumberPicker startday_picker = (NumberPicker) getDialog().findViewById(R.id.start_day);
						
						editor.putInt("PREF_STARTDAY_CUSTOM", startday_picker.getCurrent());	
					}
					else
					if ( key.equals("PREF_TRAFFICLIMIT_CUSTOM"))
					{
						NumberPicker traffic_number = (NumberPicker) getDialog().findViewById(R.id.number_picker);
						UnitPicker traffic_unit = (UnitPicker) getDialog().findViewById(R.id.unit_picker);
						
						long trafficlimit=Tools.getTraffic_Limit(traffic_number.getCurrent(), traffic_unit.getCurrentUnit());
						
						editor.putLong("PREF_TRAFFICLIMIT_CUSTOM",trafficlimit);	
					}
					else
					if ( key.equals("PREF_NUMBERDAY_CUSTOM"))
					{
						// The custom day count reuses the start_day picker id, so its layout
						// shares that view with the start-day keys.
						NumberPicker customday_picker = (NumberPicker) getDialog().findViewById(R.id.start_day);
						
						editor.putInt("PREF_NUMBERDAY_CUSTOM",customday_picker.getCurrent());	
					}
					// A single commit covers whichever branch ran. If a lookup or cast throws
					// before this point, nothing is saved and the error is only logged.
					editor.commit();
				} catch (Exception e) {
					LOG.stackTrace(TAG, e);
				}
				// The dialog is dismissed whether or not saving succeeded.
				Dialog d=getDialog();
				if (d!=null) {
					getDialog().dismiss();
				}
				
			}
		});
		super.onBindDialogView(view);
	}

	@Override
	protected View onCreateDialogView() {
		// The base class creates the view, then this method fills the pickers from stored
		// preferences before the dialog shows it.
		View view = super.onCreateDialogView();
		
		SharedPreferences mSharedPrefs = getSharedPreferences();
		String key = getKey();
		if (key.equals("PREF_STARTDAY_MONTH"))
		{
			NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
			// A start day that was never saved opens as 0.
			int day=mSharedPrefs.getInt("PREF_STARTDAY_MONTH", 0);
			startday.setCurrent(day);
		}
		else
		if (key.equals("PREF_TRAFFICLIMIT_MONTH"))
		{
			// The traffic-limit keys share one layout, so the title is set here for each period.
			// The info text is the same for every period.
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_month_t));
			
			TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
			tv1.setText(_ctx.getString(R.string.evnedex_traffic_alarm_limit_d));
			
			NumberPicker traffic_number = (NumberPicker) view.findViewById(R.id.number_picker);
			UnitPicker traffic_unit = (UnitPicker) view.findViewById(R.id.unit_picker);
			long trafficlimit=mSharedPrefs.getLong("PREF_TRAFFICLIMIT_MONTH", 0);
						
			// The stored long is split into a scaled number and a unit. Confirming without any
			// change feeds that same pair back to getTraffic_Limit.
			traffic_number.setCurrent(Tools.getTraffic_Limit_Scaled(trafficlimit));
			traffic_unit.setCurrent(Tools.getTraffic_Limit_Unit(trafficlimit));
			
		}
	
		else
		if (key.equals("PREF_TRAFFICLIMIT_DAY"))
		{
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_day_t));
			
			TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
			tv1.setText(_ctx.getString(R.string.evnedex_traffic_alarm_limit_d));
			
			NumberPicker traffic_number = (NumberPicker) view.findViewById(R.id.number_picker);
			UnitPicker traffic_unit = (UnitPicker) view.findViewById(R.id.unit_picker);
			long trafficlimit=mSharedPrefs.getLong("PREF_TRAFFICLIMIT_DAY", 0);
						
			traffic_number.setCurrent(Tools.getTraffic_Limit_Scaled(trafficlimit));
			traffic_unit.setCurrent(Tools.getTraffic_Limit_Unit(trafficlimit));
			
		}
		else
		if (key.equals("PREF_STARTDAY_WEEK"))
		{
			DayPicker startday = (DayPicker) view.findViewById(R.id.start_dayofweek);
			int day=mSharedPrefs.getInt("PREF_STARTDAY_WEEK", 0);
			
			startday.setCurrent(day);
		}
		else
		if (key.equals("PREF_TRAFFICLIMIT_WEEK"))
		{
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_week_t));
			
			TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
			tv1.setText(_ctx.getString(R.string.evnedex_traffic_alarm_limit_d));
			
			NumberPicker traffic_number = (NumberPicker) view.findViewById(R.id.number_picker);
			UnitPicker traffic_unit = (UnitPicker) view.findViewById(R.id.unit_picker);
			long trafficlimit=mSharedPrefs.getLong("PREF_TRAFFICLIMIT_WEEK", 0);
						
			traffic_number.setCurrent(Tools.getTraffic_Limit_Scaled(trafficlimit));
			traffic_unit.setCurrent(Tools.getTraffic_Limit_Unit(trafficlimit));
			
		}
		else
		if (key.equals("PREF_STARTDAY_CUSTOM"))
		{
			NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
			int day=mSharedPrefs.getInt("PREF_STARTDAY_CUSTOM", 0);
			
			// Custom start day loads like the monthly one, but on confirm it is only stored, never
			// sent to the core mediator.
			startday.setCurrent(day);
		}
		else
		if (key.equals("PREF_TRAFFICLIMIT_CUSTOM"))
		{
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_custom_t));
			
			TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
			tv1.setText(_ctx.getString(R.string.evnedex_traffic_alarm_limit_d));
			
			NumberPicker traffic_number = (NumberPicker) view.findViewById(R.id.number_picker);
			UnitPicker traffic_unit = (UnitPicker) view.findViewById(R.id.unit_picker);
			long trafficlimit=mSharedPrefs.getLong("PREF_TRAFFICLIMIT_CUSTOM", 0);
						
			traffic_number.setCurrent(Tools.getTraffic_Limit_Scaled(trafficlimit));
			traffic_unit.setCurrent(Tools.getTraffic_Limit_Unit(trafficlimit));
			
		}
		else
		if (key.equals("PREF_NUMBERDAY_CUSTOM"))
		{
			NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
			int day=mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM", 0);
			
			startday.setCurrent(day);	
		}
		
		// Any key that no branch matches gets the created view without preset values.
		return view;
	}

}
