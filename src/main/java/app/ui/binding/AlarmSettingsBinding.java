/*
 * Binds a LinearLayout of alarm controls to typed fields. bind looks up each required child by
 * resource id and builds the binding only when all six are found. The lookups run in a fixed order
 * inside a labeled block, and the first missing view breaks out while id still holds its resource
 * id. That id is turned into a resource name for the thrown NullPointerException. The passed view
 * is cast once and stored in both rootView and the public root field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.evnedex.widget.R;
import com.tm.view.TypefaceTextView;
import com.tm.view.UsageCardHeader;

public final class AlarmSettingsBinding {
    /**
     * Top-level view of the binding; this class has no getRoot, so callers reach the same object
     * through root.
     */
    private final LinearLayout rootView;

    /**
     * The same object as rootView, exposed publicly.
     */
    public final LinearLayout root;

    public final SeekBar alarmSeekBar;

    public final SwitchCompat dailyDataSwitch;

    public final SwitchCompat dataSwitch;

    public final SwitchCompat dataToneSwitch;

    public final TypefaceTextView alarmTitle;

    public final UsageCardHeader usageHeader;

    /**
     * Private, so instances come only from bind, which has already checked that every view exists.
     */
    private AlarmSettingsBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout root,
            @NonNull SeekBar alarmSeekBar,
            @NonNull SwitchCompat dailyDataSwitch,
            @NonNull SwitchCompat dataSwitch,
            @NonNull SwitchCompat dataToneSwitch,
            @NonNull TypefaceTextView alarmTitle,
            @NonNull UsageCardHeader usageHeader) {
        this.rootView = rootView;
        this.root = root;
        this.alarmSeekBar = alarmSeekBar;
        this.dailyDataSwitch = dailyDataSwitch;
        this.dataSwitch = dataSwitch;
        this.dataToneSwitch = dataToneSwitch;
        this.alarmTitle = alarmTitle;
        this.usageHeader = usageHeader;
    }

    @NonNull
    public static AlarmSettingsBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a view that is not a LinearLayout throws
        // ClassCastException instead of the missing-view error.
        LinearLayout root = (LinearLayout) view;

        // Holds the id of the lookup in progress; after a break it identifies the view that was
        // not found.
        int id;
        // Each break in this labeled block skips the return and lands on the error path below.
        missingId: {
            id = R.id.sb_alarm;
            // findChildViewById searches the view's descendants for the id and returns null when
            // nothing matches.
            SeekBar alarmSeekBar = ViewBindings.findChildViewById(view, id);
            if (alarmSeekBar == null) {
                break missingId;
            }

            id = R.id.switch_alarm_dailydata;
            // Every lookup assigns id first, so the error message always names the view whose
            // lookup failed.
            SwitchCompat dailyDataSwitch = ViewBindings.findChildViewById(view, id);
            if (dailyDataSwitch == null) {
                break missingId;
            }

            id = R.id.switch_alarm_data;
            SwitchCompat dataSwitch = ViewBindings.findChildViewById(view, id);
            if (dataSwitch == null) {
                break missingId;
            }

            id = R.id.switch_alarm_data_tone;
            SwitchCompat dataToneSwitch = ViewBindings.findChildViewById(view, id);
            if (dataToneSwitch == null) {
                break missingId;
            }

            id = R.id.tv_alarm;
            TypefaceTextView alarmTitle = ViewBindings.findChildViewById(view, id);
            if (alarmTitle == null) {
                break missingId;
            }

            id = R.id.usageHeader;
            UsageCardHeader usageHeader = ViewBindings.findChildViewById(view, id);
            if (usageHeader == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the view is cast again here for
            // rootView.
            return new AlarmSettingsBinding(
                    (LinearLayout) view,
                    root,
                    alarmSeekBar,
                    dailyDataSwitch,
                    dataSwitch,
                    dataToneSwitch,
                    alarmTitle,
                    usageHeader
            );
        }
        // getResourceName converts the int id into its package:type/name form for the message.
        String missingId = view.getResources().getResourceName(id);
        // A missing view fails here at bind time, so callers never receive a binding with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
