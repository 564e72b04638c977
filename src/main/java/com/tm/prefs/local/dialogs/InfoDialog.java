/*
 * Shows an info dialog with the app description and version and a row that opens a support e-mail.
 * The "core.flag.tmplus" preference chooses between the plus and standard descriptions in
 * getSummary, in the dialog title text and in the mail subject. showDialog builds its own
 * AlertDialog and binds the inflated layout. The OK button and e-mail row receive this preference
 * through their listener classes, and sendSupportEmail builds the send intent with device details.
 */
package com.tm.prefs.local.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.monitoring.Monitoring;
import com.tm.util.ActivityNavigator;

/**
 * Custom DialogPreference to be used for INFO dialog.
 */
public class InfoDialog extends DialogPreference {
    /**
     * Holds the dialog from the latest showDialog call; it is null before the first one.
     */
    AlertDialog dialog;

    public InfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * Opens an e-mail chooser addressed to support, pre-filled with device and version details.
     */
    static void sendSupportEmail(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays empty and the subject ends with
            // "(v)".
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This is the standard send action. The message/rfc822 type marks the content as an e-mail
        // message for the chooser.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"help@support.example"});
        if (Monitoring.getPreferences().getBoolean("core.flag.tmplus", false)) {
            intent.putExtra("android.intent.extra.SUBJECT", "Traffic Monitor Plus for Android (v" + versionName + ")");
        } else {
            intent.putExtra("android.intent.extra.SUBJECT", "Traffic Monitor for Android (v" + versionName + ")");
        }
        // The body lists build fingerprint, product, device, display, id, radio, manufacturer and
        // model, app version, OS release with SDK level, and brand. It uses CRLF line ends and
        // closes with a prompt for the user's comments. 1000 is only the builder's starting
        // capacity.
        intent.putExtra("android.intent.extra.TEXT",
                new StringBuilder(1000)
                        .append("The following information may help our support team in answering your questions:\r\n")
                        .append("  " + Build.FINGERPRINT + "\r\n").append("  product=" + Build.PRODUCT)
                        .append(", device=" + Build.DEVICE).append(", display=" + Build.DISPLAY).append(", id=" + Build.ID)
                        .append(", radio=" + Build.RADIO + "\r\n")
                        .append("  " + Build.MANUFACTURER + " " + Build.MODEL + "\r\n").append("  v" + versionName + "\r\n")
                        .append("  os=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")")
                        .append(", brand=" + Build.BRAND + "\r\n").append("  ")
                        .append("\r\nPlease type your comments here:\r\n\r\n").toString());
        context.startActivity(Intent.createChooser(intent, "Select email application."));
    }

    @Override
    public CharSequence getSummary() {
        if (Monitoring.getPreferences().getBoolean("core.flag.tmplus", false)) {
            // This gives summaries of the form "<description> v <versionName> (vc <versionCode>)".
            return getContext().getString(R.string.app_plus_descrip) + " v " + ActivityNavigator.getVersionName() + " (vc "
                    + ActivityNavigator.getVersionCode() + ")";
        } else {
            return getContext().getString(R.string.app_descrip) + " v " + ActivityNavigator.getVersionName() + " (vc "
                    + ActivityNavigator.getVersionCode() + ")";
        }
    }

    @Override
    public void onBindDialogView(View view) {
        Button ok_btn = (Button) view.findViewById(R.id.info_ok);
        ok_btn.setOnClickListener(new InfoOkClickListener(this));
        TextView title_txt = (TextView) view.findViewById(R.id.title);
        title_txt.setText(getDialogTitle());

		/*
		 * TextViews showing version information
		 */

		/*
		 * app_version_long
		 */
        TextView txt = (TextView) view.findViewById(R.id.app_version_long);
        // Only this view is null-checked. The layout must provide title_info, info_ok, title and
        // email, or binding throws.
        if (txt != null) {
            txt.setText("version " + ActivityNavigator.getVersionName() + " (vc "
                    + ActivityNavigator.getVersionCode() + ")");
        }

		/*
		 * title_info
		 */
        txt = (TextView) view.findViewById(R.id.title_info);

        if (Monitoring.getPreferences().getBoolean("core.flag.tmplus", false)) {
            txt.setText(getContext().getString(R.string.app_plus_descrip));
        } else {
            txt.setText(getContext().getString(R.string.app_descrip));
        }


        RelativeLayout relativeLayoutEmail = (RelativeLayout) view.findViewById(R.id.email);
        // Tapping the whole e-mail row, not only a button, triggers the listener.
        relativeLayoutEmail.setOnClickListener(new EmailClickListener(this));


        // The base binding runs only after the custom views are set up.
        super.onBindDialogView(view);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The standard title and buttons are removed, since the layout draws its own title and OK
        // button.
        builder.setTitle("");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void showDialog(Bundle state) {
        // Same building order as FAQDialog: prepare the builder, create, bind the inflated view,
        // attach with zero spacing, then show.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        onPrepareDialogBuilder(mBuilder);
        dialog = mBuilder.create();
        View dialog_view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_info, null);
        onBindDialogView(dialog_view);
        dialog.setView(dialog_view, 0, 0, 0, 0);
        dialog.show();
    }
}
