/*
 * Fills eight fields of an AppUsageDetailsActivity from views in the source, as two matching sets
 * of total text, progress bar, upload text and download text, one set under mobile ids and one
 * under Wi-Fi ids. unbind clears the same eight fields.
 */
package com.tm.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.c;

import com.evnedex.widget.R;

public class AppUsageDetailsActivity_ViewBinding implements Unbinder {
  private AppUsageDetailsActivity target;

  /**
   * The target is kept so unbind can reach the same activity later, while the source view is only
   * read here and not stored.
   */
  public AppUsageDetailsActivity_ViewBinding(AppUsageDetailsActivity target, View source) {
    this.target = target;

    target.mTvTotalMobile = c.a(source, R.id.tv_usage_total_mobile, "field 'mTvTotalMobile'", TextView.class);
    target.mPbUsageMobile = c.a(source, R.id.pb_usage_mobile, "field 'mPbUsageMobile'", ProgressBar.class);
    target.mTvUploadMobile = c.a(source, R.id.usage_upload_mobile, "field 'mTvUploadMobile'", TextView.class);
    target.mTvDownloadMobile = c.a(source, R.id.usage_download_mobile, "field 'mTvDownloadMobile'", TextView.class);
    target.mTvTotalWifi = c.a(source, R.id.tv_usage_total_wifi, "field 'mTvTotalWifi'", TextView.class);
    target.mPbUsageWifi = c.a(source, R.id.pb_usage_wifi, "field 'mPbUsageWifi'", ProgressBar.class);
    target.mTvUploadWifi = c.a(source, R.id.usage_upload_wifi, "field 'mTvUploadWifi'", TextView.class);
    target.mTvDownloadWifi = c.a(source, R.id.usage_download_wifi, "field 'mTvDownloadWifi'", TextView.class);
  }

  @Override
  public void unbind() {
    AppUsageDetailsActivity target = this.target;
    // The field is read into a local and then nulled before the activity fields are cleared, so a
    // repeated call stops at this check and throws instead of touching an already released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is reset here; a field added there must also be added to
    // this list, or the activity keeps holding that view.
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
