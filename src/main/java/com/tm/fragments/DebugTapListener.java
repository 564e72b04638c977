/*
 * Counts clicks on a settings preference and opens a debug-code dialog on every fifth click. The
 * OK button hands the typed text to SettingsFragment.handleDebugCode. The counter lives as long as
 * this listener and is never reset, so the dialog opens on clicks 5, 10, 15 and so on.
 */
package com.tm.fragments;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.preference.Preference;

import com.evnedex.widget.R;

class DebugTapListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;
    int clickCount;

    DebugTapListener(SettingsFragment fragment) {
        this.fragment = fragment;
        this.clickCount = 0;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Increment comes first: the first click makes the count 1 (1 % 5 != 0), and the fifth
        // makes it 5, which opens the dialog.
        if (++clickCount % 5 == 0) {
            final View v = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_elem_debug, null);

            AlertDialog.Builder alert = new AlertDialog.Builder(fragment.requireContext());
            alert.setTitle("Debug settings")
                    .setMessage("Enter debug code here:")
                    .setView(v)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The field is looked up in the captured view when OK is pressed, so it
                        // holds what was typed.
                        EditText codeInput = (EditText) v.findViewById(R.id.et_debug_code);
                        SettingsFragment.handleDebugCode(fragment, codeInput.getText()
                                .toString());
                    })
                    .setNegativeButton(android.R.string.cancel, null);
            alert.show();
        }
        return true;
    }

}
