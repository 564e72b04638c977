/*
 * Binds the views of an incident bottom sheet layout to fields on the sheet and makes the
 * refresh-location image call the sheet's updateLocation when clicked. The constructor looks up
 * each view by id in the source view and requires it to exist with the expected type. unbind
 * reverses this by nulling every field it set and removing the click listener, and it throws if
 * called a second time.
 */
package com.tm.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class IncidentBottomSheet_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the sheet's fields; it is set to null in unbind, which is how a
   * repeated unbind is detected.
   */
  private IncidentBottomSheet target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View viewRefreshLocation;

  public IncidentBottomSheet_ViewBinding(final IncidentBottomSheet target, View source) {
    this.target = target;

    View view;
    target.mBtnLocationSettings = Utils.findRequiredViewAsType(source, R.id.btn_location_settings, "field 'mBtnLocationSettings'", Button.class);
    target.mEtLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'mEtLocation'", EditText.class);
    // Looked up once and used both as the field value and as the click target, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.iv_refresh_location, "field 'mIvRefreshLocation' and method 'updateLocation'");
    target.mIvRefreshLocation = Utils.castView(view, R.id.iv_refresh_location, "field 'mIvRefreshLocation'", ImageView.class);
    viewRefreshLocation = view;
    // Debounced click, so rapid repeated taps should not trigger several location updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateLocation();
      }
    });
    target.mEtProvider = Utils.findRequiredViewAsType(source, R.id.et_provider, "field 'mEtProvider'", EditText.class);
    // The field name and the id differ here, so mEtBegin holds the et_date view.
    target.mEtBegin = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'mEtBegin'", EditText.class);
    target.mEtExpiry = Utils.findRequiredViewAsType(source, R.id.et_expiry, "field 'mEtExpiry'", EditText.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mIvDone = Utils.findRequiredViewAsType(source, R.id.iv_done, "field 'mIvDone'", ImageView.class);
    target.mTvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sheet_header, "field 'mTvHeader'", TextView.class);
    // Reuses views already bound above, grouping the location, provider, date and expiry inputs
    // under one field.
    target.fixedViews = Utils.b(
        Utils.findRequiredView(source, R.id.et_location, "field 'fixedViews'"), 
        Utils.findRequiredView(source, R.id.et_provider, "field 'fixedViews'"), 
        Utils.findRequiredView(source, R.id.et_date, "field 'fixedViews'"), 
        Utils.findRequiredView(source, R.id.et_expiry, "field 'fixedViews'"));
    target.userViews = Utils.b(
        Utils.findRequiredView(source, R.id.et_comment, "field 'userViews'"), 
        Utils.findRequiredView(source, R.id.spinner_type, "field 'userViews'"));
  }

  @Override
  public void unbind() {
    IncidentBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call fails at the check above.
    this.target = null;

    target.mBtnLocationSettings = null;
    target.mEtLocation = null;
    target.mIvRefreshLocation = null;
    target.mEtProvider = null;
    target.mEtBegin = null;
    target.mEtExpiry = null;
    target.mSpinnerType = null;
    target.mEtComment = null;
    target.mIvClose = null;
    target.mIvDone = null;
    target.mTvHeader = null;
    target.fixedViews = null;
    target.userViews = null;

    viewRefreshLocation.setOnClickListener(null);
    viewRefreshLocation = null;
  }
}
