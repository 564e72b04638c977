/*
 * Preference dialog that lets the user pick which collected data to erase and calls the matching
 * Monitoring delete methods when confirmed. onBindDialogView fills the dialog with the delete
 * layout, showing the voice and SMS rows only under core.flag.tmplus. onDialogClosed reads the
 * checkboxes back on a positive close.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnedex.widget.R;
import com.tm.monitoring.Monitoring;

public class DeleteDataDialog extends TMDialogPreference {

    public DeleteDataDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        RelativeLayout dialogAnchor = (RelativeLayout) view.findViewById(R.id.dialog_anchor);
        // Inflated with a null root, so the layout's root params are dropped; match-parent width
        // and wrap-content height are set explicitly before adding it to the anchor.
        View mFirstStartSettings = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_delete_data, null,
                false);
        ViewGroup.LayoutParams paramsExampleLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mFirstStartSettings.setLayoutParams(paramsExampleLayout);
        dialogAnchor.addView(mFirstStartSettings);

        boolean tmplus = Monitoring.getConfig().getBoolean("core.flag.tmplus", false);

        // Without tmplus, the voice and SMS rows keep whatever visibility the layout gives them.
        if (tmplus) {
            View deletevoice = dialogAnchor.findViewById(R.id.dialog_delete_voice);
            View deletesms = dialogAnchor.findViewById(R.id.dialog_delete_sms);
            deletevoice.setVisibility(View.VISIBLE);
            deletesms.setVisibility(View.VISIBLE);
        }

        CheckBox dialogCheckDeleteAll = (CheckBox) view.findViewById(R.id.dialog_delete_all);
        dialogCheckDeleteAll.setOnCheckedChangeListener(new DeleteAllCheckedListener(this));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative or cancelled close deletes nothing.
        if (positiveResult) {
            final Monitoring monitoring = Monitoring.getInstance();
            // All five boxes are read on every confirm, including voice and SMS rows that may be
            // hidden; a hidden box still counts if it is checked.
            boolean profile_all = ((CheckBox) getContentView().findViewById(R.id.dialog_delete_all)).isChecked();
            boolean profile_speeds = ((CheckBox) getContentView().findViewById(R.id.dialog_delete_speeds)).isChecked();
            boolean profile_traffic = ((CheckBox) getContentView().findViewById(R.id.dialog_delete_traffic)).isChecked();
            boolean profile_voice = ((CheckBox) getContentView().findViewById(R.id.dialog_delete_voice)).isChecked();
            boolean profile_sms = ((CheckBox) getContentView().findViewById(R.id.dialog_delete_sms)).isChecked();

            // With all checked, everything is deleted; otherwise each checked category is deleted.
            if (profile_all)
                monitoring.deleteAllData();
            else {
                if (profile_speeds)
                    monitoring.deleteSpeedData();
                if (profile_traffic)
                    monitoring.deleteTrafficData();
                if (profile_voice)
                    monitoring.deleteVoiceData();
                if (profile_sms)
                    monitoring.deleteSmsData();
            }

            // Feedback appears only when at least one box was checked, so confirming with none
            // checked is silent.
            if (profile_all || profile_speeds || profile_traffic || profile_voice || profile_sms) {
                Toast.makeText(getContext(), R.string.evnedex_config_delete_feedback, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
