/*
 * Lets the user set the starting traffic count for Wi-Fi or mobile data with a number picker and a
 * unit picker. onCreateDialogView reads the current value from the TMMonitor returned by
 * TMCoreMediator and splits it into the number and unit shown by the pickers. The OK handler in
 * onBindDialogView combines the pickers again with Tools.getTraffic_Limit and passes the result to
 * setStartTraffic. Values go to the monitor rather than to SharedPreferences, and the boolean
 * argument is true for mobile and false for Wi-Fi.
 */
package com.tm.prefs.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quietlycoding.android.picker.NumberPicker;
import com.quietlycoding.android.picker.UnitPicker;
import com.tm.monitoring.TMCoreMediator;
import com.tm.monitoring.TMMonitor;
import com.tm.util.LOG;
import com.tm.util.Tools;
import com.tm.view.R;

public class SetDataDialog extends DialogPreference {
    public final String TAG = "SetDataDialog";
    Context _ctx;

    public SetDataDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        _ctx = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Clearing the title and builder buttons leaves only the layout's info_ok and info_cancel
        // buttons.
        builder.setTitle("");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Wires the layout's own OK and cancel buttons; the OK button passes the
     * chosen traffic value to the monitor.
     */
    @Override
    public void onBindDialogView(View view) {

        Button cancelBtn = (Button) view.findViewById(R.id.info_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes without contacting the monitor.
                getDialog().dismiss();
            }
        });

        Button okBtn = (Button) view.findViewById(R.id.info_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String key = getKey();

                    // The value is computed before the key check, so for a key other than the two
                    // handled it is worked out and then dropped without any monitor call.
                    NumberPicker traffic_number = (NumberPicker) getDialog().findViewById(R.id.number_picker);
                    UnitPicker traffic_unit = (UnitPicker) getDialog().findViewById(R.id.unit_picker);

                    long value = Tools.getTraffic_Limit(traffic_number.getCurrent(),
                            traffic_unit.getCurrentUnit());
                    TMMonitor monitor = TMCoreMediator.getMonitor();

                    // The Wi-Fi key is compared as PPREF_SET_WIFI_TRAFFIC in both methods, so the
                    // preference's key must use exactly that spelling.
                    if (key.equals("PPREF_SET_WIFI_TRAFFIC")) {
                        monitor.setStartTraffic(value, false);
                    } else if (key.equals("PREF_SET_MOBILE_TRAFFIC")) {
                        monitor.setStartTraffic(value, true);
                    }

                } catch (Exception e) {
                    // Exceptions from the lookups, the conversion or the monitor call are logged,
                    // and the dialog is still closed below.
                    LOG.stackTrace(TAG, e);
                }
                Dialog dialog = getDialog();
                if (dialog != null) {
                    getDialog().dismiss();
                }
            }
        });

        super.onBindDialogView(view);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        String key = getKey();

        NumberPicker traffic_number = (NumberPicker) view.findViewById(R.id.number_picker);
        UnitPicker traffic_unit = (UnitPicker) view.findViewById(R.id.unit_picker);

        // Stays 0 for an unrecognised key, in which case the title is left as the layout has it.
        long value = 0;
        TMMonitor monitor = TMCoreMediator.getMonitor();

        if (key.equals("PPREF_SET_WIFI_TRAFFIC")) {
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_set_wifi));

            value = monitor.getStartTraffic(false);

        } else if (key.equals("PREF_SET_MOBILE_TRAFFIC")) {
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_set_mobile));

            value = monitor.getStartTraffic(true);
        }

        // Both pickers are set from the same value, as a scaled number and its matching unit,
        // which the OK handler recombines.
        traffic_number.setCurrent(Tools.getTraffic_Limit_Scaled(value));
        traffic_unit.setCurrent(Tools.getTraffic_Limit_Unit(value));

        return view;
    }
}
