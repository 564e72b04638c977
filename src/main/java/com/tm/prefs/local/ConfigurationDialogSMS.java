/*
 * Edits SMS limits and period start days as a preference dialog whose UI comes entirely from its
 * own layout. For each known key, onCreateDialogView fills a picker from SharedPreferences, and
 * for limit keys also the title and info text; the framework calls it before onBindDialogView. The
 * OK handler wired in onBindDialogView then writes the picker's value back under that same key.
 * The key decides which widget id is used and whether the value is stored as int (start-day and
 * day-count keys) or long (limit keys), so the read and write branches must stay in step.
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
import com.tm.util.LOG;
import com.tm.view.R;

/**
 * Handles the eight keys compared in both methods; any other key gets the inflated layout
 * unchanged, and an OK that commits an empty edit.
 */
public class ConfigurationDialogSMS extends DialogPreference {
    public final String TAG = "ConfigurationDialogSMS";
    /**
     * Context from the constructor, used only to resolve the title and info strings in
     * onCreateDialogView.
     */
    Context _ctx;

    public ConfigurationDialogSMS(Context context, AttributeSet attrs) {
        super(context, attrs);
        _ctx = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // An empty title and null button texts keep the framework's header and OK/Cancel buttons
        // out, so confirming and closing go through the layout's info_ok and info_cancel buttons.
        builder.setTitle("");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Wires the layout's own OK and cancel buttons; the OK button stores the
     * picker value under this preference's key.
     */
    @Override
    public void onBindDialogView(View view) {

        // The layout must provide both info_cancel and info_ok, since their listeners are set
        // without a null check.
        Button cancelBtn = (Button) view.findViewById(R.id.info_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes without touching the editor, so a value changed in the picker is
                // not saved.
                getDialog().dismiss();
            }
        });

        Button okBtn = (Button) view.findViewById(R.id.info_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception while looking up pickers or writing is logged, for example a cast
                // failing because the layout holds a different picker type, and the dialog is
                // still dismissed below.
                try {
                    String key = getKey();

                    SharedPreferences mSharedPrefs = getSharedPreferences();
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    // Each branch reads the widget id that onCreateDialogView filled for the same
                    // key. Start-day and day-count keys are written as int. Limit keys are written
                    // as long, widened from the picker's int: a picker at 300 stores 300L under
                    // PREF_SMSLIMIT_MONTH.
                    if (key.equals("PREF_STARTDAY_MONTH_SMS")) {
                        NumberPicker startday_picker = (NumberPicker) getDialog().findViewById(R.id.start_day);
                        startday_picker.getCurrent();
                        editor.putInt("PREF_STARTDAY_MONTH_SMS", startday_picker.getCurrent());
                    } else if (key.equals("PREF_SMSLIMIT_MONTH")) {
                        editor.putLong("PREF_SMSLIMIT_MONTH",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_SMSLIMIT_DAY")) {
                        editor.putLong("PREF_SMSLIMIT_DAY",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_STARTDAY_WEEK_SMS")) {
                        // The week start uses a DayPicker at start_dayofweek rather than the
                        // NumberPicker used by the other start-day keys.
                        DayPicker startday_picker = (DayPicker) getDialog().findViewById(R.id.start_dayofweek);
                        startday_picker.getCurrent();
                        editor.putInt("PREF_STARTDAY_WEEK_SMS", startday_picker.getCurrent());
                    } else if (key.equals("PREF_SMSLIMIT_WEEK")) {
                        editor.putLong("PREF_SMSLIMIT_WEEK",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_STARTDAY_CUSTOM_SMS")) {
                        editor.putInt("PREF_STARTDAY_CUSTOM_SMS",
                                ((NumberPicker) getDialog().findViewById(R.id.start_day)).getCurrent());
                    } else if (key.equals("PREF_SMSLIMIT_CUSTOM")) {
                        editor.putLong("PREF_SMSLIMIT_CUSTOM",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_NUMBERDAY_CUSTOM_SMS")) {
                        editor.putInt("PREF_NUMBERDAY_CUSTOM_SMS",
                                ((NumberPicker) getDialog().findViewById(R.id.start_day)).getCurrent());
                    }

                    // commit writes synchronously; with an unmatched key the editor holds no
                    // changes.
                    editor.commit();
                } catch (Exception e) {
                    LOG.stackTrace(TAG, e);
                }
                // The dialog is fetched again and null-checked so dismiss is only called on a
                // dialog that exists.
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
        // super inflates the dialog layout configured for this preference; the stored values are
        // put into its pickers here, before onBindDialogView wires the buttons.
        View view = super.onCreateDialogView();

        SharedPreferences mSharedPrefs = getSharedPreferences();

        String key = getKey();
        // Missing preferences default to 0, so the first open shows 0 in the picker.
        if (key.equals("PREF_STARTDAY_MONTH_SMS")) {
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_MONTH_SMS", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_SMSLIMIT_MONTH")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_smslimit_month_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_sms_alarm_limit_d));

            NumberPicker SMS_number = (NumberPicker) view.findViewById(R.id.number_picker);

            // Limits are kept as long but the picker takes an int, so the value is cast: a stored
            // 250L shows as 250.
            long SMSlimit = mSharedPrefs.getLong("PREF_SMSLIMIT_MONTH", 0);

            SMS_number.setCurrent((int) SMSlimit);

        } else if (key.equals("PREF_SMSLIMIT_DAY")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_smslimit_day_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_sms_alarm_limit_d));

            NumberPicker SMS_number = (NumberPicker) view.findViewById(R.id.number_picker);

            long SMSlimit = mSharedPrefs.getLong("PREF_SMSLIMIT_DAY", 0);

            SMS_number.setCurrent((int) SMSlimit);

        } else if (key.equals("PREF_STARTDAY_WEEK_SMS")) {
            // The week start is a plain int passed to the DayPicker, also defaulting to 0.
            DayPicker startday = (DayPicker) view.findViewById(R.id.start_dayofweek);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_WEEK_SMS", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_SMSLIMIT_WEEK")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_smslimit_week_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_sms_alarm_limit_d));

            NumberPicker SMS_number = (NumberPicker) view.findViewById(R.id.number_picker);

            long SMSlimit = mSharedPrefs.getLong("PREF_SMSLIMIT_WEEK", 0);

            SMS_number.setCurrent((int) SMSlimit);
        } else if (key.equals("PREF_STARTDAY_CUSTOM_SMS")) {
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_CUSTOM_SMS", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_SMSLIMIT_CUSTOM")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_custom_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_sms_alarm_limit_d));

            NumberPicker SMS_number = (NumberPicker) view.findViewById(R.id.number_picker);

            long SMSlimit = mSharedPrefs.getLong("PREF_SMSLIMIT_CUSTOM", 0);

            SMS_number.setCurrent((int) SMSlimit);

        } else if (key.equals("PREF_NUMBERDAY_CUSTOM_SMS")) {
            // The day count shares the start_day id with the start-day keys, so its layout reuses
            // that picker.
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM_SMS", 0);
            startday.setCurrent(day);
        }
        return view;
    }
}
