/*
 * ButterKnife binder for AppUsageDetailsActivity. bind looks up eight views by id in the given
 * source and assigns each, cast to the field's type, to its package-private field; unbind sets all
 * eight back to null. The string passed with each lookup names the field, and the finder uses it
 * in its error when a required view is missing or has the wrong type.
 */
package com.tm.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.evnedex.widget.R;

public class AppUsageDetailsActivity$$ViewBinder implements ButterKnife.ViewBinder<AppUsageDetailsActivity> {
  /**
   * Runs from ButterKnife.bind(this) after setContentView in the activity's onCreate, so every id
   * here must exist in that layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final AppUsageDetailsActivity target, Object source) {
    View view;
    // Each pair of lines first finds the view, then casts it to the type of the field it is
    // assigned to, either TextView or ProgressBar.
    view = finder.findRequiredView(source, R.id.tv_usage_total_mobile, "field 'mTvTotalMobile'");
    target.mTvTotalMobile = finder.castView(view, R.id.tv_usage_total_mobile, "field 'mTvTotalMobile'");
    view = finder.findRequiredView(source, R.id.pb_usage_mobile, "field 'mPbUsageMobile'");
    target.mPbUsageMobile = finder.castView(view, R.id.pb_usage_mobile, "field 'mPbUsageMobile'");
    view = finder.findRequiredView(source, R.id.usage_upload_mobile, "field 'mTvUploadMobile'");
    target.mTvUploadMobile = finder.castView(view, R.id.usage_upload_mobile, "field 'mTvUploadMobile'");
    view = finder.findRequiredView(source, R.id.usage_download_mobile, "field 'mTvDownloadMobile'");
    target.mTvDownloadMobile = finder.castView(view, R.id.usage_download_mobile, "field 'mTvDownloadMobile'");
    view = finder.findRequiredView(source, R.id.tv_usage_total_wifi, "field 'mTvTotalWifi'");
    target.mTvTotalWifi = finder.castView(view, R.id.tv_usage_total_wifi, "field 'mTvTotalWifi'");
    view = finder.findRequiredView(source, R.id.pb_usage_wifi, "field 'mPbUsageWifi'");
    target.mPbUsageWifi = finder.castView(view, R.id.pb_usage_wifi, "field 'mPbUsageWifi'");
    view = finder.findRequiredView(source, R.id.usage_upload_wifi, "field 'mTvUploadWifi'");
    target.mTvUploadWifi = finder.castView(view, R.id.usage_upload_wifi, "field 'mTvUploadWifi'");
    view = finder.findRequiredView(source, R.id.usage_download_wifi, "field 'mTvDownloadWifi'");
    target.mTvDownloadWifi = finder.castView(view, R.id.usage_download_wifi, "field 'mTvDownloadWifi'");
  }

  /**
   * Drops the activity's references to the views that bind assigned.
   */
  @Override public void unbind(AppUsageDetailsActivity target) {
    target.mTvTotalMobile = null;
    target.mPbUsageMobile = null;
    target.mTvUploadMobile = null;
    target.mTvDownloadMobile = null;
    target.mTvTotalWifi = null;
    target.mPbUsageWifi = null;
    target.mTvUploadWifi = null;
    target.mTvDownloadWifi = null;
  }
}
