/*
 * Shows a ListPreference as a custom dialog with a single-choice list of its entries. Tapping an
 * item stores the matching entry value and closes the dialog at once. showDialog calls
 * onPrepareDialogBuilder first, which finds the current value's index. onCreateDialogView then
 * builds the list with that row checked, and onBindDialogView wires the cancel button.
 */
package com.tm.prefs.local.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnedex.widget.R;

/**
 * Dialog to be used for list of options.
 */
public class ListPreferenceDialog extends ListPreference implements AdapterView.OnItemClickListener {
    /**
     * This is an index into both getEntries and getEntryValues, which must have the same order.
     * findIndexOfValue returns -1 when the current value is null or not among the entry values.
     */
    private int selectedIndex = 0;
    AlertDialog dialog;

    public ListPreferenceDialog(Context context) {
        super(context);
    }

    public ListPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindDialogView(View view) {
        // Only the cancel button is wired here, and the base binding is not called.
        Button ok_btn = (Button) view.findViewById(R.id.info_cancel);
        ok_btn.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected View onCreateDialogView() {
        View root = View.inflate(getContext(), R.layout.dialog_settings_list, null);
        TextView title_txt = (TextView) root.findViewById(R.id.title);
        title_txt.setText(getDialogTitle());
        ListView list = (ListView) root.findViewById(android.R.id.list);
        // getEntries must not be null, because the adapter needs an array. Each row uses the
        // radio-button item layout.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.elem_settings_btn_radio, getEntries());
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This relies on onPrepareDialogBuilder having already set selectedIndex, which the call
        // order in showDialog guarantees.
        list.setItemChecked(selectedIndex, true);
        list.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Records a positive click as DialogPreference would for its OK button. The value at the
        // tapped index is then stored, so tapping the third row stores getEntryValues()[2].
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        setValue(getEntryValues()[selectedIndex].toString());
        dialog.dismiss();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        // The current value's index is computed here rather than in onCreateDialogView, so the
        // list opens checked on the stored value.
        selectedIndex = findIndexOfValue(getValue());
    }

    @Override
    public void showDialog(Bundle state) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        onPrepareDialogBuilder(mBuilder);
        dialog = mBuilder.create();
        View dialog_view = onCreateDialogView();
        onBindDialogView(dialog_view);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.show();
    }
}
