/*
 * Preference dialog for the background speed notification. A checkbox turns it on or off, and
 * three spinners choose icon size, icon style and notification style, each stored as a position in
 * LocalPrefs. onBindDialogView fills these views and gives each listener this dialog and the
 * shared SpeedNotificationManager. The spinners are kept in fields so resetSpinnerSelections can
 * restore them later. The builder's own title and buttons are removed, leaving the layout's OK
 * button.
 */
package com.tm.prefs.local.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.evnedex.widget.R;
import com.tm.g.SpeedNotificationManager;
import com.tm.prefs.local.LocalPrefs;

public class EnableBackgroundSpeedTestDialog extends DialogPreference {
    /**
     * These stay null until onBindDialogView has run, which resetSpinnerSelections checks for.
     */
    Spinner iconSizeSpinner;
    Spinner iconStyleSpinner;
    Spinner notificationStyleSpinner;
    /**
     * Kept from the constructor for creating adapters and looking up the notification manager.
     */
    Context context;

    public EnableBackgroundSpeedTestDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.dialog_settings_enable_backgroundspeed);
    }

    // Restores the spinner selections from the stored preferences.
    static void resetSpinnerSelections(EnableBackgroundSpeedTestDialog dialog) {
        // A spinner whose field is still null, because the dialog view has not been bound yet, is
        // skipped.
        if (dialog.iconSizeSpinner != null) {
            dialog.iconSizeSpinner.setSelection(LocalPrefs.getNotificationIconSize());
        }
        if (dialog.iconStyleSpinner != null) {
            dialog.iconStyleSpinner.setSelection(LocalPrefs.getNotificationIconStyle());
        }
        if (dialog.notificationStyleSpinner != null) {
            dialog.notificationStyleSpinner.setSelection(LocalPrefs.getNotificationStyle());
        }
    }

    @Override
    public void onBindDialogView(View view) {

        final SpeedNotificationManager notificationManager = SpeedNotificationManager.getInstance(context);

        // The style table is visible only while the notification is enabled; the checkbox listener
        // receives the table along with the notification manager.
        final TableLayout notification_style = (TableLayout) view.findViewById(R.id.notification_style);

        final CheckBox cb = (CheckBox) view.findViewById(R.id.enable_speed_notification);
        cb.setChecked(LocalPrefs.isSpeedNotificationEnabled());
        cb.setOnCheckedChangeListener(new NotificationCheckListener(this, notification_style, notificationManager));

        if (!LocalPrefs.isSpeedNotificationEnabled()) {
            notification_style.setVisibility(View.GONE);
        } else {
            notification_style.setVisibility(View.VISIBLE);
        }

        // Each spinner follows the same steps: an adapter built from a string array with custom
        // item layouts, the selection set to the stored index, then its listener attached. The
        // stored value is used as a position, so it must fall within the array's range.
        iconSizeSpinner = (Spinner) view.findViewById(R.id.spinner_notification_icon_size);
        ArrayAdapter<CharSequence> iconSizeAdapter =
                ArrayAdapter.createFromResource(context, R.array.evnedex_notification_icon_size,
                        R.layout.elem_settings_wizzard_simple_spinner_item);
        iconSizeAdapter.setDropDownViewResource(R.layout.elem_settings_wizzard_custom_spinner);
        iconSizeSpinner.setAdapter(iconSizeAdapter);
        iconSizeSpinner.setSelection(LocalPrefs.getNotificationIconSize());
        iconSizeSpinner.setOnItemSelectedListener(new IconSizeSelectedListener(this, notificationManager));

        iconStyleSpinner = (Spinner) view.findViewById(R.id.spinner_notification_icon_style);
        ArrayAdapter<CharSequence> iconStyleAdapter =
                ArrayAdapter.createFromResource(context, R.array.evnedex_notification_icon_style,
                        R.layout.elem_settings_wizzard_simple_spinner_item);
        iconStyleAdapter.setDropDownViewResource(R.layout.elem_settings_wizzard_custom_spinner);
        iconStyleSpinner.setAdapter(iconStyleAdapter);
        iconStyleSpinner.setSelection(LocalPrefs.getNotificationIconStyle());
        iconStyleSpinner.setOnItemSelectedListener(new IconStyleSelectedListener(this, notificationManager));

        notificationStyleSpinner = (Spinner) view.findViewById(R.id.spinner_notification_style);
        ArrayAdapter<CharSequence> styleAdapter =
                ArrayAdapter.createFromResource(context, R.array.evnedex_notification_style,
                        R.layout.elem_settings_wizzard_simple_spinner_item);
        styleAdapter.setDropDownViewResource(R.layout.elem_settings_wizzard_custom_spinner);
        notificationStyleSpinner.setAdapter(styleAdapter);
        notificationStyleSpinner.setSelection(LocalPrefs.getNotificationStyle());
        notificationStyleSpinner.setOnItemSelectedListener(new NotificationStyleSelectedListener(this, notificationManager));

        Button ok = (Button) view.findViewById(R.id.info_ok);
        ok.setOnClickListener(new OkClickListener(this));

        // The base binding runs last, after this dialog's own views are set up.
        super.onBindDialogView(view);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // An empty title and null button labels mean no built-in positive or negative button is
        // shown; the OK button bound in onBindDialogView replaces them.
        builder.setTitle("");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }
}
