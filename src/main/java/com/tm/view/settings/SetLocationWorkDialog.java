package com.tm.view.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.network.WifiConnectionInfo;
import com.tm.location.LocationType;
import com.tm.preferences.location.LocationStateTracker;
import com.tm.monitoring.AppContextHolder;
import com.tm.monitoring.LocationInfo;
import com.tm.monitoring.LocationStore;
import com.tm.view.LabelTextView;

/**
 * Work location, provides the option to change the work location configuration
 */
public class SetLocationWorkDialog extends DialogPreference {

    private LocationStore locationStore;

    /**
     * Current location state: 0 = wifi disabled, 1 = wifi enabled, 2 = configured
     */
    private int state;

    public SetLocationWorkDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SetLocationWorkDialog(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The state is computed only when a store instance exists; otherwise it keeps its default of
     * 0.
     */
    private void init() {
        locationStore = LocationStore.getInstance();
        if (locationStore != null) {
            updateState();
        }
    }

    /**
     * Meant to be called in onBindDialogView
     *
     * @param layout the view
     */
    private void bindLocation(final View layout) {
        // Used only in state 2, when a work location is stored.
        final LocationInfo locationInfo = locationStore.getLocation(LocationType.WORK);

        final LabelTextView ltvWifiName = (LabelTextView) ButterKnife.findById(layout, R.id.ltv_wifi_name);
        ltvWifiName.setText(locationInfo.wifiName);

        final LabelTextView ltvNumCells = (LabelTextView) ButterKnife.findById(layout, R.id.ltv_num_cells);
        // Concatenation turns the count into text.
        ltvNumCells.setText(locationInfo.numCells + "");
    }

    /**
     * Returns the location summary
     *
     * @return The location summary that indicates the current configured location
     */
    private String getLocationSummary() {
        // In state 2 the summary is the stored wifi name; any other state shows the not-configured
        // text.
        if (state == 2) {
            if (locationStore != null) {
                return locationStore.getLocation(LocationType.WORK).wifiName;
            } else {
                return "error";
            }
        } else {
            return getContext().getResources().getString(R.string.preferences_location_not_configured);
        }
    }

    /**
     * Compute the current location state
     */
    private void updateState() {
        final WifiManager wifiManager = AppContextHolder.getWifiManager();

        // A stored location takes precedence over the wifi state.
        if (LocationStore.isConfigured(LocationType.WORK)) {
            this.state = 2;
        } else {
            // Decide if we can configure the work location or not
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                this.state = 1;
            } else {
                this.state = 0;
            }
        }
    }

    @Override
    public CharSequence getSummary() {
        return getLocationSummary();
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        // Only the configured state uses the custom layout with these views.
        if (state == 2) {
            bindLocation(view);
        }
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // The action depends on the state captured when the dialog was built, since that state
            // decided which buttons and text were shown.
            switch (state) {
                case 0:
                    // Nothing to do, must wait for wifi to be enabled
                    break;
                case 1:
                    // We have to create the new location

                    final WifiConnectionInfo connectionInfo = AppContextHolder.getWifiConnectionInfo();
                    // Connection info may be absent; then no location is stored and the state
                    // stays unconfigured.
                    final WifiInfo wifiInfo = connectionInfo != null ? connectionInfo.getWifiInfo() : null;
                    if (wifiInfo != null) {
                        LocationStore.setLocation(LocationType.WORK, wifiInfo);
                        LocationStateTracker.setWorkState(2);
                    }

                    break;
                case 2:
                    // We have to reset the location
                    LocationStore.removeLocation(LocationType.WORK);
                    LocationStateTracker.setWorkState(1);
                    break;
                default:
                    break;
            }
        }

        // The state will have changed
        updateState();

        // Because getSummary is overridden, this call serves to make the preference redraw with
        // the new text.
        setSummary(getLocationSummary());
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Customize the message and the view depending on the state
        switch (state) {
            case 0:
                // With wifi off, only an OK button is offered. Clearing the negative button leaves
                // OK as the sole choice.
                builder.setPositiveButton(android.R.string.ok, this);
                builder.setNegativeButton(null, null);
                builder.setMessage(R.string.preferences_location_wifi_connect);
                break;
            case 1:
                builder.setPositiveButton(android.R.string.ok, this);
                builder.setNegativeButton(android.R.string.cancel, this);
                builder.setMessage(R.string.preferences_location_set_current_work);
                break;
            case 2:
                // If configured, show the stored location in a custom view
                builder.setPositiveButton(R.string.preferences_location_reset, this);

                final View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_settings_location_configured, null);
                bindLocation(view);
                builder.setView(view);
                break;
            default:
                break;
        }
    }
}
