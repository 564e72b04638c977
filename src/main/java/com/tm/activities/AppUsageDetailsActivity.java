/*
 * Activity that shows one app's mobile and Wi-Fi traffic from an AppTrafficDetails parcel in its
 * intent. ButterKnife binds the views in onCreate. onResume fills in each network's total,
 * download and upload texts, plus a progress bar showing the download share. It finishes the
 * activity when the extra is missing or anything in that work throws.
 */
package com.tm.activities;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.entities.AppTrafficDetails;
import com.tm.util.ByteFormatter;

public class AppUsageDetailsActivity extends TMActivity {

    @Bind(R.id.tv_usage_total_mobile)
    TextView mTvTotalMobile;
    @Bind(R.id.pb_usage_mobile)
    ProgressBar mPbUsageMobile;
    @Bind(R.id.usage_upload_mobile)
    TextView mTvUploadMobile;
    @Bind(R.id.usage_download_mobile)
    TextView mTvDownloadMobile;

    @Bind(R.id.tv_usage_total_wifi)
    TextView mTvTotalWifi;
    @Bind(R.id.pb_usage_wifi)
    ProgressBar mPbUsageWifi;
    @Bind(R.id.usage_upload_wifi)
    TextView mTvUploadWifi;
    @Bind(R.id.usage_download_wifi)
    TextView mTvDownloadWifi;

    @Override
    public final int getPageType() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage_details);
        // Must come after setContentView, since the binder looks the views up in the content that
        // call sets.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Read on every resume, so the screen is refilled from the same intent each time.
            if (getIntent().hasExtra("EXTRA_APP_DETAILS")) {
                AppTrafficDetails app = getIntent().getParcelableExtra("EXTRA_APP_DETAILS");

                showAppHeader(app.getAppHeader());

                mTvTotalMobile.setText(ByteFormatter.format(this, app.getMobileTotal(), 2));
                // The bar shows received bytes as a percentage of the total, for example 300 of
                // 1200 gives 25; a zero total shows 0 and avoids a division by zero.
                mPbUsageMobile.setProgress(app.getMobileTotal() > 0 ? Math.round(app.getMobileRx() * 100 / app.getMobileTotal()) : 0);
                mTvDownloadMobile.setText(ByteFormatter.format(this, app.getMobileRx(), 2));
                mTvUploadMobile.setText(ByteFormatter.format(this, app.getMobileTx(), 2));

                mTvTotalWifi.setText(ByteFormatter.format(this, app.getWifiTotal(), 2));
                // Same share calculation as the mobile bar, with the same zero-total guard.
                mPbUsageWifi.setProgress(app.getWifiTotal() > 0 ? Math.round(app.getWifiRx() * 100 / app.getWifiTotal()) : 0);
                mTvDownloadWifi.setText(ByteFormatter.format(this, app.getWifiRx(), 2));
                mTvUploadWifi.setText(ByteFormatter.format(this, app.getWifiTx(), 2));

                getToolbar().setSubtitle(app.getSubtitle());
            } else {
                finish();
            }
        } catch (Exception e) {
            e.getMessage();
            finish();
        }
        // Runs on both paths, including after finish() has been requested.
        enableHomeUp();
    }
}
