/*
 * Shows an about-style dialog from the dialog_settings_info layout: an OK button that closes it,
 * the app's version name and code, and a mail row that closes the dialog and starts e-mail
 * composing through Tools.sendEmail.
 */
package com.tm.prefs.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.util.Tools;
import com.tm.util.Utils;
import com.tm.view.R;

public class InfoDialog extends DialogPreference {
    Context ctx;

    public InfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        // The layout is fixed here; onBindDialogView expects its info_ok and email ids to exist.
        setDialogLayoutResource(R.layout.dialog_settings_info);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // An empty title and null button texts leave out the framework's header and buttons, so
        // the layout's OK button is used instead.
        builder.setTitle("");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Wires the layout's OK button, shows the app version and opens the
     * e-mail composer when the mail row is tapped.
     */
    @Override
    public void onBindDialogView(View view) {

        Button okBtn = (Button) view.findViewById(R.id.info_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    getDialog().dismiss();
                }

            }
        });

        TextView tv = (TextView) view.findViewById(R.id.app_version_long);

        // The version view is optional; without it this step is skipped. The text reads "version
        // <name> (vc <code>)".
        if (tv != null) {
            tv.setText("version " + Utils.getVersionName() + " (vc " + Utils.getVersionCode() + ")");
        }

        RelativeLayout lMailTo = (RelativeLayout) view.findViewById(R.id.email);
        lMailTo.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog first; sendEmail then gets the context captured in
                // the constructor.
                getDialog().cancel();
                Tools.sendEmail(ctx);

            }
        });

        super.onBindDialogView(view);
    }
}
