/*
 * A bottom sheet for entering an incident, whose view fields are bound by ButterKnife each time
 * a() installs a sheet view. Clicking the refresh icon fills the location field from the last
 * known location. setLocationText writes formatted coordinates and hides the location-settings
 * button once a non-zero position arrives. fixedViews groups the location, provider, date and
 * expiry inputs, and userViews groups the comment and type inputs, so each group can be handled at
 * once.
 */
package com.tm.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.evnedex.widget.R;
import com.tm.util.LocationUtils;
import com.tm.util.listener.IncidentListener;

import java.util.List;

public class IncidentBottomSheet extends BottomSheetLayout {
    private final String TAG;
    /**
     * Protected, so subclasses can reach the listener stored by setListener.
     */
    protected IncidentListener listener;
    @Bind({
            R.id.et_location, R.id.et_provider, R.id.et_date, R.id.et_expiry
    })
    List fixedViews;
    @Bind(R.id.btn_location_settings)
    Button mBtnLocationSettings;
    @Bind(R.id.et_date)
    EditText mEtBegin;
    @Bind(R.id.et_comment)
    EditText mEtComment;
    @Bind(R.id.et_expiry)
    EditText mEtExpiry;
    @Bind(R.id.et_location)
    EditText mEtLocation;
    @Bind(R.id.et_provider)
    EditText mEtProvider;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.iv_done)
    ImageView mIvDone;
    @Bind(R.id.iv_refresh_location)
    ImageView mIvRefreshLocation;
    @Bind(R.id.spinner_type)
    Spinner mSpinnerType;
    @Bind(R.id.tv_sheet_header)
    TextView mTvHeader;
    @Bind({
            R.id.et_comment, R.id.spinner_type
    })
    List userViews;

    public IncidentBottomSheet(Context context) {
        super(context);
        TAG = "IncidentBottomSheet";
    }

    public IncidentBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = "IncidentBottomSheet";
    }

    public IncidentBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TAG = "IncidentBottomSheet";
    }

    /**
     * Static and created once, so every sheet shares the same action instance; ButterKnife actions
     * are applied to view lists such as fixedViews and userViews.
     */
    static final ButterKnife.Action visibilityAction = new VisibilityAction();

    /**
     * When either view is unbound, only the unknown-location text is set, and only if mEtLocation
     * exists. Otherwise coordinates are written, and the settings button hidden, unless latitude
     * and longitude are both zero. For example, 48.1, 11.6 and -33.9, 18.4 are both shown.
     */
    private void setLocationText(double latitude, double longitude)
    {
        if(mEtLocation == null || mBtnLocationSettings == null) {
            if (mEtLocation != null) {
                mEtLocation.setText(getResources().getString(R.string.incident_unknown_location));
            }
        }
        else
        {
            // Exactly 0,0 is treated as no position, so the field and the button are left
            // unchanged.
            if(latitude != 0.00 || longitude != 0.00)
            {
                mEtLocation.setText(LocationUtils.formatCoordinates(latitude, longitude, ", "));
                mBtnLocationSettings.setVisibility(GONE);
            }
        }
    }

    /**
     * Fields are rebound on every call, after the base class has handled the view; then a
     * SheetStateListener for this sheet is registered through the one-argument a.
     */
    @Override
    public final void a(View view, com.flipboard.bottomsheet.n transformer)
    {
        super.a(view, transformer);
        ButterKnife.bind(this, this);
        a(new SheetStateListener(this));
    }

    public void setListener(IncidentListener newListener)
    {
    	listener = newListener;
    }

    @OnClick(R.id.iv_refresh_location)
    public void updateLocation()
    {
        // A non-null result is shown at once; with null, nothing changes here and only the
        // LocationRefreshCallback passed in can follow up.
        Location location = LocationUtils.getLastLocation(getContext(), new LocationRefreshCallback(this));
        if(location != null)
        {
            setLocationText(location.getLatitude(), location.getLongitude());
        }
    }
}
