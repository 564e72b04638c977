/*
 * Fills LocationTrafficView's three text fields, three progress bars and its indicator list from
 * the given view tree, and routes clicks on the location settings view to
 * onLocationSettingsClicked. unbind nulls all of those fields and removes the click listener; it
 * may run only once.
 */
package com.tm.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class LocationTrafficView_ViewBinding implements Unbinder {
    private LocationTrafficView target;

    private View settingsView;

    public LocationTrafficView_ViewBinding(final LocationTrafficView target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if its id is missing or the view is not of the given type,
        // and the message names the field.
        target.textGeneral = Utils.findRequiredViewAsType(source, R.id.textValueGeneral, "field 'textGeneral'", TextView.class);
        target.textHome = Utils.findRequiredViewAsType(source, R.id.textValueHome, "field 'textHome'", TextView.class);
        target.textWork = Utils.findRequiredViewAsType(source, R.id.textValueWork, "field 'textWork'", TextView.class);
        target.progressGeneral = Utils.findRequiredViewAsType(source, R.id.progressGeneral, "field 'progressGeneral'", ProgressBar.class);
        target.progressHome = Utils.findRequiredViewAsType(source, R.id.progressHome, "field 'progressHome'", ProgressBar.class);
        target.progressWork = Utils.findRequiredViewAsType(source, R.id.progressWork, "field 'progressWork'", ProgressBar.class);
        // This view feeds only the click handler; it is kept so that unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.settings_usage_location, "method 'onLocationSettingsClicked'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onLocationSettingsClicked();
            }
        });
        // The array order sets the list indices: out at 0, home at 1 and work at 2, which setModel
        // matches against LocationType ordinals. listFilteringNull drops nulls, but
        // findRequiredView has already thrown for any missing view.
        target.locationIndicators = Utils.listFilteringNull(new View[]{
                Utils.findRequiredView(source, R.id.currentIndicatorOut, "field 'locationIndicators'"),
                Utils.findRequiredView(source, R.id.currentIndicatorHome, "field 'locationIndicators'"),
                Utils.findRequiredView(source, R.id.currentIndicatorWork, "field 'locationIndicators'")
        });
    }

    @Override
    public void unbind() {
        LocationTrafficView target = this.target;
        // Copying target into a local lets its fields be cleared after this.target is nulled; a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textGeneral = null;
        target.textHome = null;
        target.textWork = null;
        target.progressGeneral = null;
        target.progressHome = null;
        target.progressWork = null;
        target.locationIndicators = null;

        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
