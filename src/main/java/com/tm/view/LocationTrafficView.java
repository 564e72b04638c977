/*
 * Shows location traffic as three percentages (general, home and work), each as text and as a
 * progress bar, plus indicators that mark the current location. setModel pushes a LocationModel
 * into those views. updateOptIn switches between an opt-in prompt and the active content. Clicks
 * on the settings view are forwarded to a SettingsListener set by the caller. The views are bound
 * by the generated binding in setUp, so the setters work only after construction.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Action;
import butterknife.ButterKnife;
import butterknife.ViewCollections;

import com.evnedex.widget.R;
import com.tm.usage.LocationType;
import com.tm.usage.OptInListener;

import java.util.List;
import java.util.Locale;

public class LocationTrafficView extends FrameLayout {

    public interface SettingsListener {
        void onSettingsClicked();
    }

    /**
     * Holds one snapshot; the percentages go straight to the text and to ProgressBar progress,
     * with no clamping here.
     */
    public static class LocationModel {

        LocationType location;
        int generalPercent;
        int homePercent;
        int workPercent;

        public LocationModel(LocationType location, int generalPercent, int homePercent, int workPercent) {
            this.location = location;
            this.generalPercent = generalPercent;
            this.homePercent = homePercent;
            this.workPercent = workPercent;
        }
    }

    TextView textGeneral;

    TextView textHome;

    TextView textWork;

    ProgressBar progressGeneral;

    ProgressBar progressHome;

    ProgressBar progressWork;

    /**
     * Bound in the order out, home, work, and indexed by LocationType ordinal in setModel.
     */
    List<View> locationIndicators;

    /**
     * Used with ViewCollections.run to set every indicator to GONE.
     */
    private final Action<View> hideIndicator = (view, index) -> {
        view.setVisibility(GONE);
    };

    public LocationTrafficView(Context context) {
        super(context);
        setUp(context, null, 0);
    }

    public LocationTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context, attrs, 0);
    }

    public LocationTrafficView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context, attrs, defStyleAttr);
    }

    private void setUp(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as root attaches the layout as children, which ButterKnife.bind then
        // searches.
        LayoutInflater.from(context).inflate(R.layout.custom_usage_loctraffic, this);
        ButterKnife.bind(this);
    }

    void onLocationSettingsClicked(){
        if(settingsListener!=null){
            settingsListener.onSettingsClicked();
        }
    }

    private SettingsListener settingsListener;

    public void setModel(LocationModel model) {
        // All indicators are hidden first so that only the one for the current location stays
        // visible.
        ViewCollections.run(locationIndicators, hideIndicator);
        // An ordinal at or past the list size leaves every indicator hidden instead of throwing;
        // for example, ordinal 3 with three indicators shows none.
        if (model.location.ordinal() < locationIndicators.size()) {
            locationIndicators.get(model.location.ordinal()).setVisibility(VISIBLE);
        }
        textGeneral.setText(formatPercent(model.generalPercent));
        textHome.setText(formatPercent(model.homePercent));
        textWork.setText(formatPercent(model.workPercent));
        progressGeneral.setProgress(model.generalPercent);
        progressHome.setProgress(model.homePercent);
        progressWork.setProgress(model.workPercent);
    }

    public void setSettingsButtonListener(SettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    public void updateOptIn(boolean optedIn, OptInListener optInListener) {
        if (optedIn) {
            findViewById(R.id.locationTrafficOptIn).setVisibility(View.GONE);
            findViewById(R.id.group_active).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.locationTrafficOptIn).setVisibility(View.VISIBLE);
            // The listener is set again on every opted-out call, so the latest optInListener
            // replaces any earlier one; when optedIn is true, optInListener is not used.
            findViewById(R.id.locationTrafficOptIn).setOnClickListener((v) -> optInListener.onOptIn());
            findViewById(R.id.group_active).setVisibility(View.GONE);
        }
    }

    /**
     * Locale.ROOT keeps ASCII digits whatever the device locale; for example, 42 becomes "42%".
     */
    private static String formatPercent(int percent) {
        return String.format(Locale.ROOT, "%d", percent) + "%";
    }
}
