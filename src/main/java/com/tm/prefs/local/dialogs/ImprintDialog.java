/*
 * Shows a preference-launched dialog whose content is a custom imprint layout rather than the
 * builder's default content. showDialog creates the AlertDialog from a builder with its title and
 * buttons blanked, inflates the layout, wires its OK button and title, then sets that view without
 * padding and shows it.
 */
package com.tm.prefs.local.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnedex.widget.R;

public class ImprintDialog extends DialogPreference {
    /**
     * Holds the dialog from the latest showDialog call; null before the first one.
     */
    AlertDialog dialog;

    public ImprintDialog(Context context, AttributeSet attr) {
        super(context, attr);

    }

    @Override
    public void onBindDialogView(View view) {
        Button okButton = view.findViewById(R.id.info_ok);
        // The listener receives this preference.
        okButton.setOnClickListener(new OkClickListener2(this));

        ((TextView) view.findViewById(R.id.title)).setText(getDialogTitle());
        super.onBindDialogView(view);
    }


    // The custom layout supplies its own title and button, so the defaults are cleared.
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("");
        builder.setPositiveButton(null, (DialogInterface.OnClickListener) null);
        builder.setNegativeButton(null, (DialogInterface.OnClickListener) null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void showDialog(Bundle state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Runs the override below, so the built dialog has no default title or buttons.
        onPrepareDialogBuilder(builder);

        dialog = builder.create();
        View dialogContent = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_settings_imprint, null);
        onBindDialogView(dialogContent);
        // Zero spacing lets the inflated layout reach the dialog's edges.
        dialog.setView(dialogContent, 0, 0, 0, 0);

        dialog.show();
    }
}
