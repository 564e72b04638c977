/*
 * Lets the user view and change the stored usage offset of the non-roaming data plan, typed as a
 * number in megabytes or gigabytes. onCreate asks UsageManager for the service and its non-roaming
 * entry and keeps both in fields. onPrepareDialogBuilder inflates the layout, binds the two views
 * and fills them from that entry. onDialogClosed parses the input back to a byte value and saves
 * it. The views must be bound before populateFields runs. If the UsageManager callback has not yet
 * stored the entry, the fields keep their layout defaults and saving shows an error toast.
 */
package com.tm.view.settings;

import app.eventengine.Monitor;
import app.usage.DataPlan;
import datausage.UsageManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceDialogFragmentCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.lanberio.util.SizeUnit;

import java.util.ArrayList;
import java.util.List;

public class DataUsedPreferenceCompatDialog extends PreferenceDialogFragmentCompat {

    @BindView(R.id.et_data)
    EditText dataUsed;

    @BindView(R.id.rg_data_type)
    RadioGroup dataUnit;

    private DataPlan usageRecord;

    private UsageManager service;

    /**
     * Picks the unit from the checked radio button and parses the text in that unit. When neither
     * the MB nor the GB button is checked it returns -1, which onDialogClosed, like any negative
     * value, reports as invalid input.
     */
    private long parseDataUsed() {
        int selectedId = dataUnit.getCheckedRadioButtonId();

        if (selectedId == R.id.rb_data_type_mb)
            return format.DataSizeFormatter.parse(dataUsed.getText().toString(), SizeUnit.MB);
        else if (selectedId == R.id.rb_data_type_gb)
            return format.DataSizeFormatter.parse(dataUsed.getText().toString(), SizeUnit.GB);

        return -1;
    }

    /**
     * Puts the preference key under ARG_KEY, which the PreferenceDialogFragmentCompat base class
     * reads to find the preference this dialog edits.
     */
    public static DialogFragment newInstance(String key) {
        DataUsedPreferenceCompatDialog fragment = new DataUsedPreferenceCompatDialog();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns at once while usageRecord is still null, leaving the text and radio group as the
     * layout defines them. For example, an offset of 2 GB in bytes takes the gigabyte branch and
     * checks the GB button.
     */
    private void populateFields() {
        if(usageRecord == null){
            return;
        }
        // The offset is compared against SizeUnit.gigabytes, so it is held in bytes.
        final long offset = usageRecord.getOffset();

        // values below one gigabyte are shown in megabytes
        if (offset < SizeUnit.gigabytes) {
            dataUsed.setText(format.DataSizeFormatter.format(offset, SizeUnit.MB));
            dataUnit.check(R.id.rb_data_type_mb);
        }
        else {
            // An offset of exactly one gigabyte lands here and is shown as 1 GB.
            dataUsed.setText(format.DataSizeFormatter.format(offset, SizeUnit.GB));
            dataUnit.check(R.id.rb_data_type_gb);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null until this callback runs, and onDialogClosed checks them before
        // writing anything.
        UsageManager.withInstance(toExecute -> {
            service = toExecute;
            usageRecord = service.getNonRoamingEntry();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the cursor to the end of the prefilled text so the user edits after the existing
        // value.
        dataUsed.setSelection(dataUsed.getText().length());
    }

    @Override
    protected boolean needInputMethod() {
        return true;
    }

    /**
     * Acts only on the positive button. A non-negative value becomes the record's offset, is saved
     * as a one-element list and is followed by a change notification. A negative parse result or a
     * missing service or record only shows a toast.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            long dataUsedValue = parseDataUsed();

            if (dataUsedValue >= 0) {
                if(service != null && usageRecord != null) {
                    usageRecord.setOffset(dataUsedValue);
                    List<DataPlan> usages = new ArrayList<>();
                    usages.add(usageRecord);
                    service.saveUsages(usages);
                    Monitor.getSession().getTagContainer().notifyChanged();
                }
                else {
                    Toast.makeText(requireActivity(), "An error occurred - could not save value.", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(requireActivity(), "Invalid input", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Passing a null parent is fine because the AlertDialog builder supplies the container for
        // the view.
        final View dataUsedView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_settings_data_used, null);
        builder.setView(dataUsedView);

        // initialize the views
        ButterKnife.bind(this, dataUsedView);
        // Must follow ButterKnife.bind, since dataUsed and dataUnit are null until the binding
        // assigns them.
        populateFields();

        // Both buttons use this fragment as their click listener, which is how the base class
        // learns the positiveResult it later passes to onDialogClosed.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
    }
}
