package com.tm.view.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.evnedex.widget.R;
import com.tm.core.location.LocationType;
import com.tm.store.LocationStore;

/**
 * Handled the edit work location preference.
 *
 */

public class WorkLocationPreference extends DialogPreference {

    public WorkLocationPreference(Context context) {
        this(context, null);
    }

    public WorkLocationPreference(Context context, AttributeSet attrs) {
        // Without attributes, defaults come from the preferenceStyle theme attribute.
        this(context, attrs, R.attr.preferenceStyle);
    }

    public WorkLocationPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public WorkLocationPreference(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gets the summary to display for this location preference.
     *
     * @param context context used to look up the fallback string.
     * @return String containing the right work location summary
     *          (either address or to be configured).
     */
    static String getWorkLocationSummary(Context context) {
        LocationStore locationStore = LocationStore.getInstance();
        // The store instance can be null; in that case, or when no work location is saved, the
        // not-configured text is shown instead of an address.
        if (locationStore != null
                && locationStore.hasLocation(LocationType.WORK)) {
            return locationStore
                    .getLocation(LocationType.WORK).address;
        } else {
            return context.getResources().getString(
                    R.string.preferences_location_not_configured);
        }
    }

    @Override
    public CharSequence getSummary() {
        // Read from the store on every call, so the summary tracks the saved work location rather
        // than any stored summary text.
        return getWorkLocationSummary(getContext());
    }

}
