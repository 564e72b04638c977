/*
 * Edits voice limits and period start days as a preference dialog built from its own layout. When
 * the dialog opens, onCreateDialogView looks at this preference's key, loads the stored value from
 * SharedPreferences into the matching picker, and sets the title and info text for limit keys. The
 * OK handler set up in onBindDialogView reads the same picker back and commits it under the same
 * key. Start-day and day-count keys are stored as int and limit keys as long, so a key's reading
 * and writing branches must use the same type and widget id.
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
 * Only the eight keys tested in both methods are handled; for any other key the layout stays as
 * inflated and OK commits an empty edit.
 */
public class ConfigurationDialogVoice extends DialogPreference {
    public final String TAG = "ConfigurationDialogVoice";
    /**
     * Constructor context, used only for getString when labelling the limit dialogs.
     */
    Context _ctx;

    public ConfigurationDialogVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        _ctx = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Clearing the title and passing null button texts removes the framework's own header and
        // buttons; the layout's info_ok and info_cancel take their place.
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

        // info_cancel and info_ok must both exist in the layout, since their listeners are set
        // without a null check.
        Button cancelBtn = (Button) view.findViewById(R.id.info_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing through Cancel skips the editor, so the picker's value is discarded.
                getDialog().dismiss();
            }
        });

        Button okBtn = (Button) view.findViewById(R.id.info_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exceptions from picker lookups, casts or the editor are logged rather than
                // thrown, and the dialog is closed afterwards either way.
                try {
                    String key = getKey();

                    SharedPreferences mSharedPrefs = getSharedPreferences();
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    // Branches mirror onCreateDialogView key for key. Limits use putLong with the
                    // picker's int widened: a picker at 120 stores 120L under PREF_VOICELIMIT_DAY.
                    // Start and day-count values use putInt.
                    if (key.equals("PREF_STARTDAY_MONTH_VOICE")) {
                        NumberPicker startday_picker = (NumberPicker) getDialog().findViewById(R.id.start_day);
                        startday_picker.getCurrent();
                        editor.putInt("PREF_STARTDAY_MONTH_VOICE", startday_picker.getCurrent());
                    } else if (key.equals("PREF_VOICELIMIT_MONTH")) {

                        editor.putLong("PREF_VOICELIMIT_MONTH",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_VOICELIMIT_DAY")) {

                        editor.putLong("PREF_VOICELIMIT_DAY",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_STARTDAY_WEEK_VOICE")) {
                        // The weekly start is read from the DayPicker at start_dayofweek; the
                        // other start keys use a NumberPicker.
                        DayPicker startday_picker = (DayPicker) getDialog().findViewById(R.id.start_dayofweek);
                        startday_picker.getCurrent();
                        editor.putInt("PREF_STARTDAY_WEEK_VOICE", startday_picker.getCurrent());
                    } else if (key.equals("PREF_VOICELIMIT_WEEK")) {
                        editor.putLong("PREF_VOICELIMIT_WEEK",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_STARTDAY_CUSTOM_VOICE")) {
                        editor.putInt("PREF_STARTDAY_CUSTOM_VOICE",
                                ((NumberPicker) getDialog().findViewById(R.id.start_day)).getCurrent());
                    } else if (key.equals("PREF_VOICELIMIT_CUSTOM")) {
                        editor.putLong("PREF_VOICELIMIT_CUSTOM",
                                ((NumberPicker) getDialog().findViewById(R.id.number_picker)).getCurrent());
                    } else if (key.equals("PREF_NUMBERDAY_CUSTOM_VOICE")) {
                        editor.putInt("PREF_NUMBERDAY_CUSTOM_VOICE",
                                ((NumberPicker) getDialog().findViewById(R.id.start_day)).getCurrent());
                    }

                    // commit saves synchronously before the dialog closes; an unmatched key leaves
                    // nothing to save.
                    editor.commit();
                } catch (Exception e) {
                    LOG.stackTrace(TAG, e);
                }
                // Dismiss only when a dialog is actually present.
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
        // super inflates the dialog layout configured for this preference; filling the pickers
        // here means they already show the saved values once onBindDialogView runs.
        View view = super.onCreateDialogView();

        SharedPreferences mSharedPrefs = getSharedPreferences();

        String key = getKey();
        // Each read defaults to 0 when the key has never been saved.
        if (key.equals("PREF_STARTDAY_MONTH_VOICE")) {
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_MONTH_VOICE", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_VOICELIMIT_MONTH")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_voicelimit_month_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_voice_alarm_limit_d));

            NumberPicker voice_number = (NumberPicker) view.findViewById(R.id.number_picker);
            // The stored long is narrowed to int for the picker: a saved 500L appears as 500.
            long voicelimit = mSharedPrefs.getLong("PREF_VOICELIMIT_MONTH", 0);
            voice_number.setCurrent((int) voicelimit);
        } else if (key.equals("PREF_VOICELIMIT_DAY")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_voicelimit_day_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_voice_alarm_limit_d));

            NumberPicker voice_number = (NumberPicker) view.findViewById(R.id.number_picker);
            long voicelimit = mSharedPrefs.getLong("PREF_VOICELIMIT_DAY", 0);
            voice_number.setCurrent((int) voicelimit);

        } else if (key.equals("PREF_STARTDAY_WEEK_VOICE")) {
            // The weekly start is a stored int handed straight to the DayPicker.
            DayPicker startday = (DayPicker) view.findViewById(R.id.start_dayofweek);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_WEEK_VOICE", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_VOICELIMIT_WEEK")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_voicelimit_week_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_voice_alarm_limit_d));

            NumberPicker voice_number = (NumberPicker) view.findViewById(R.id.number_picker);
            long voicelimit = mSharedPrefs.getLong("PREF_VOICELIMIT_WEEK", 0);
            voice_number.setCurrent((int) voicelimit);

        } else if (key.equals("PREF_STARTDAY_CUSTOM_VOICE")) {
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_STARTDAY_CUSTOM_VOICE", 0);
            startday.setCurrent(day);
        } else if (key.equals("PREF_VOICELIMIT_CUSTOM")) {

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(_ctx.getString(R.string.evnedex_config_trafficlimit_custom_t));

            TextView tv1 = (TextView) view.findViewById(R.id.info_txt);
            tv1.setText(_ctx.getString(R.string.evnedex_voice_alarm_limit_d));

            NumberPicker voice_number = (NumberPicker) view.findViewById(R.id.number_picker);
            long voicelimit = mSharedPrefs.getLong("PREF_VOICELIMIT_CUSTOM", 0);
            voice_number.setCurrent((int) voicelimit);
        } else if (key.equals("PREF_NUMBERDAY_CUSTOM_VOICE")) {
            // The day count uses the same start_day picker id as the start-day keys.
            NumberPicker startday = (NumberPicker) view.findViewById(R.id.start_day);
            int day = mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM_VOICE", 0);
            startday.setCurrent(day);
        }
        return view;
    }
}
