/*
 * Binds the views of an IncidentBottomSheet to its fields by resource id and clears them again.
 * bind looks up each required view in source, casts it to the field's type and assigns it. It also
 * gives the refresh icon a RefreshLocationClickListener and gathers the fixedViews and userViews
 * lists. unbind sets every one of those fields back to null, mirroring the @Bind and @OnClick
 * annotations on IncidentBottomSheet.
 */
package com.tm.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnedex.widget.R;

public class IncidentBottomSheet$$ViewBinder implements ButterKnife.ViewBinder<IncidentBottomSheet>
{
    public void bind(final ButterKnife.Finder finder, final IncidentBottomSheet view, Object source)
    {
        // The description string is what ButterKnife puts in its error when the id is missing or
        // the cast fails, so it names the field concerned.
        view.mBtnLocationSettings = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_location_settings, "field 'mBtnLocationSettings'"), R.id.btn_location_settings, "field 'mBtnLocationSettings'");
        view.mEtLocation = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_location, "field 'mEtLocation'"), R.id.et_location, "field 'mEtLocation'");
        // Kept in a local because it is used twice: it is cast into the field and given a click
        // listener built from this binder and the sheet.
        View refreshView = (View)finder.findRequiredView(source, R.id.iv_refresh_location, "field 'mIvRefreshLocation' and method 'updateLocation'");
        view.mIvRefreshLocation = (ImageView)finder.castView(refreshView, R.id.iv_refresh_location, "field 'mIvRefreshLocation'");
        refreshView.setOnClickListener(new RefreshLocationClickListener(this, view));
        view.mEtProvider = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_provider, "field 'mEtProvider'"), R.id.et_provider, "field 'mEtProvider'");
        view.mEtBegin = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_date, "field 'mEtBegin'"), R.id.et_date, "field 'mEtBegin'");
        view.mEtExpiry = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_expiry, "field 'mEtExpiry'"), R.id.et_expiry, "field 'mEtExpiry'");
        view.mSpinnerType = (Spinner)finder.castView((View)finder.findRequiredView(source, R.id.spinner_type, "field 'mSpinnerType'"), R.id.spinner_type, "field 'mSpinnerType'");
        view.mEtComment = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_comment, "field 'mEtComment'"), R.id.et_comment, "field 'mEtComment'");
        view.mIvClose = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'"), R.id.iv_close, "field 'mIvClose'");
        view.mIvDone = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_done, "field 'mIvDone'"), R.id.iv_done, "field 'mIvDone'");
        view.mTvHeader = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_sheet_header, "field 'mTvHeader'"), R.id.tv_sheet_header, "field 'mTvHeader'");
        // The same views bound to single fields are looked up again for the lists, in the id order
        // of the matching @Bind annotation.
        view.fixedViews = ButterKnife.Finder.listOf(new View[] {
                (View)finder.findRequiredView(source, R.id.et_location, "field 'fixedViews'"), (View)finder.findRequiredView(source, R.id.et_provider, "field 'fixedViews'"), (View)finder.findRequiredView(source, R.id.et_date, "field 'fixedViews'"), (View)finder.findRequiredView(source, R.id.et_expiry, "field 'fixedViews'")
        });
        // userViews holds the comment field first, then the type spinner, matching the
        // annotation's order.
        view.userViews = ButterKnife.Finder.listOf(new View[] {
                (View)finder.findRequiredView(source, R.id.et_comment, "field 'userViews'"), (View)finder.findRequiredView(source, R.id.spinner_type, "field 'userViews'")
        });
    }

    /**
     * Nulls every field bind assigned, including both lists; the click listener on the refresh
     * view is not removed here.
     */
    public void unbind(IncidentBottomSheet view)
    {
        view.mBtnLocationSettings = null;
        view.mEtLocation = null;
        view.mIvRefreshLocation = null;
        view.mEtProvider = null;
        view.mEtBegin = null;
        view.mEtExpiry = null;
        view.mSpinnerType = null;
        view.mEtComment = null;
        view.mIvClose = null;
        view.mIvDone = null;
        view.mTvHeader = null;
        view.fixedViews = null;
        view.userViews = null;
    }
}
