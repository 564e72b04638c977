/*
 * Multi-select preference whose dialog offers only the first two entries unless the config flag
 * "core.flag.tmplus" is true. The trimming happens in onPrepareDialogBuilder before the parent
 * call, so the parent builds its list from the trimmed arrays.
 */
package com.tm.view.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import com.tm.monitoring.AppContextHolder;

/**
 * Provides a dialog that houses options for what data to delete
 */
public class DeleteDataPreference extends MultiSelectListPreference {

    public DeleteDataPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeleteDataPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // Without the plus flag only the first two options are offered
        if (!AppContextHolder.getConfig().getBoolean("core.flag.tmplus",false)) {
            final CharSequence[] origEntries = getEntries();
            final CharSequence[] origEntryValues = getEntryValues();

            // Both arrays are sized 2; if either original array is null, they stay filled with
            // nulls.
            final CharSequence[] charSequences = new CharSequence[2];
            final CharSequence[] values = new CharSequence[2];

            if (origEntries != null && origEntryValues != null) {
                // Copies indexes 0 and 1, so each original array needs at least two elements.
                for (int i = 0; i < 2; i++) {
                    charSequences[i] = origEntries[i];
                    values[i] = origEntryValues[i];
                }
            }

            // These setters replace the stored arrays, so the trimmed lists remain for later
            // dialogs too.
            setEntries(charSequences);
            setEntryValues(values);
        }

        super.onPrepareDialogBuilder(builder);
    }
}
