/*
 * Fills a history detail screen for one stored test result held in the inherited entry field.
 * onCreate inflates the layout and binds the annotated views. refreshContent then writes four
 * groups in turn: headline speed and ping values with rating icons, ping statistics, website load
 * figures, and test file sizes plus location. A zero value, a non-positive file size, an empty URL
 * or a missing location is shown as "-" rather than formatted. The ping statistics come from the
 * secondary set instead of the primary set whenever SpeedFeedback.isDownloadBottleneck reports
 * true for the entry.
 */
package com.tm.activities;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DistanceFormatter;
import com.lanberio.util.SizeUnit;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.FeedbackIconView;
import com.tm.view.LabelTextView;

public class SpeedTestHistoryDetailActivity extends TestHistoryDetailActivity {

    /**
     * Headline values: each view shows a formatted number and an icon picked from that number
     * together with its stored rating.
     */
    @BindView(R.id.speed_download)
    FeedbackIconView mIVSpeedDownload;
    @BindView(R.id.speed_upload)
    FeedbackIconView mIVSpeedUpload;
    @BindView(R.id.ping)
    FeedbackIconView mIVPing;

    /**
     * Ping statistic rows, filled by showPingStats from either the primary or the secondary ping
     * figures.
     */
    @BindView(R.id.ltv_ping_min)
    LabelTextView mLtvPingMin;
    @BindView(R.id.ltv_ping_max)
    LabelTextView mLtvPingMax;
    @BindView(R.id.ltv_ping_avg)
    LabelTextView mLtvPingAvg;
    @BindView(R.id.ping_std_dev)
    LabelTextView mLtvPingStdDev;

    /**
     * Website load rows: load time, page size and URL, filled by showWebsiteStats.
     */
    @BindView(R.id.ltv_website_dl_time)
    LabelTextView mLtvWebsiteDlTime;
    @BindView(R.id.ltv_website_dl_size)
    LabelTextView mLtvWebsiteDlSize;
    @BindView(R.id.ltv_website_url)
    LabelTextView mLtvWebsiteUrl;

    /**
     * Transfer file sizes and the test location, filled by showFileSizes.
     */
    @BindView(R.id.ltv_st_filesize_dl)
    LabelTextView mLtvStFilesizeDl;
    @BindView(R.id.ltv_st_filesize_ul)
    LabelTextView mLtvStFilesizeUl;
    @BindView(R.id.ltv_st_location)
    LabelTextView mLtvStLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_history_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void refreshContent() {
        // All four steps read entry and the fields bound in onCreate, so this must not run before
        // ButterKnife.bind has assigned them.
        bindEntryViews();
        showPingStats();
        showWebsiteStats();
        showFileSizes();
    }

    @Override
    protected void bindEntryViews() {
        // The parent fills its own views first; the rest of this method only sets the three
        // headline views.
        super.bindEntryViews();

        mIVSpeedDownload.setText(DataFormatter.formatSpeedKbps(this, entry.getDownloadSpeed(), 2));
        mIVSpeedDownload.updateIcon(SpeedFeedback.getDownloadIcon(this, entry.getDownloadSpeed(), entry.getDownloadRating()));

        mIVSpeedUpload.setText(DataFormatter.formatSpeedKbps(this, entry.getUploadSpeed(), 2));
        mIVSpeedUpload.updateIcon(SpeedFeedback.getDownloadIcon(this, entry.getUploadSpeed(), entry.getUploadRating()));

        mIVPing.setText(DataFormatter.formatMs(this, entry.getPing()));
        // The ping is narrowed to int for the icon lookup only; the text above formats the
        // unnarrowed value.
        mIVPing.updateIcon(SpeedFeedback.getPingIcon(this, (int) entry.getPing(), entry.getPingRating()));
    }

    private void showPingStats() {
        // Picks which ping set to display. Within either set each of the four rows falls back to
        // "-" when its value is zero, so a zero is treated as no measurement.
        if (SpeedFeedback.isDownloadBottleneck(entry)) {
            if (entry.getSecondaryPingMin() != 0) {
                mLtvPingMin.setText(DataFormatter.formatMs(this, entry.getSecondaryPingMin()));
            } else {
                mLtvPingMin.setText("-");
            }
            if (entry.getSecondaryPingMax() != 0) {
                mLtvPingMax.setText(DataFormatter.formatMs(this, entry.getSecondaryPingMax()));
            } else {
                mLtvPingMax.setText("-");
            }
            if (entry.getSecondaryPingAvg() != 0) {
                mLtvPingAvg.setText(DataFormatter.formatMs(this, entry.getSecondaryPingAvg()));
            } else {
                mLtvPingAvg.setText("-");
            }
            if (entry.getSecondaryPingStdDev() != 0) {
                mLtvPingStdDev.setText(DataFormatter.formatMs(this, entry.getSecondaryPingStdDev()));
            } else {
                mLtvPingStdDev.setText("-");
            }
        } else {
            if (entry.getPingMin() != 0) {
                mLtvPingMin.setText(DataFormatter.formatMs(this, entry.getPingMin()));
            } else {
                mLtvPingMin.setText("-");
            }
            if (entry.getPingMax() != 0) {
                mLtvPingMax.setText(DataFormatter.formatMs(this, entry.getPingMax()));
            } else {
                mLtvPingMax.setText("-");
            }
            if (entry.getPingAvg() != 0) {
                mLtvPingAvg.setText(DataFormatter.formatMs(this, entry.getPingAvg()));
            } else {
                mLtvPingAvg.setText("-");
            }
            if (entry.getPingStdDev() != 0) {
                mLtvPingStdDev.setText(DataFormatter.formatMs(this, entry.getPingStdDev()));
            } else {
                mLtvPingStdDev.setText("-");
            }
        }
    }

    private void showWebsiteStats() {
        if (entry.getWebsiteLoadTime() != 0) {
            mLtvWebsiteDlTime.setText(DataFormatter.formatDuration(this, entry.getWebsiteLoadTime()));
        } else {
            mLtvWebsiteDlTime.setText("-");
        }
        if (entry.getWebsiteSize() != 0) {
            // The stored size is scaled by SizeUnit.kilobytes before byte formatting, so it is
            // read as a count of that unit: a stored size of 300 is passed as 300 *
            // SizeUnit.kilobytes bytes.
            mLtvWebsiteDlSize.setText(DataFormatter.formatBytesToString(this, entry.getWebsiteSize() * SizeUnit.kilobytes, 2));
        } else {
            mLtvWebsiteDlSize.setText("-");
        }
        // isEmpty is true for both null and "", so either case shows "-".
        if (!TextUtils.isEmpty(entry.getWebsiteUrl())) {
            mLtvWebsiteUrl.setText(entry.getWebsiteUrl());
        } else {
            mLtvWebsiteUrl.setText("-");
        }
    }

    private void showFileSizes() {
        // Uses > 0 rather than != 0, so a negative size also shows "-".
        if (entry.getDownloadFileSize() > 0) {
            mLtvStFilesizeDl.setText(DataFormatter.formatBytesToString(this, entry.getDownloadFileSize(), 2));
        } else {
            mLtvStFilesizeDl.setText("-");
        }
        if (entry.getUploadFileSize() > 0) {
            mLtvStFilesizeUl.setText(DataFormatter.formatBytesToString(this, entry.getUploadFileSize(), 2));
        } else {
            mLtvStFilesizeUl.setText("-");
        }
        if (entry.hasLocation()) {
            // Latitude and longitude are joined with " | " as the separator.
            mLtvStLocation.setText(DistanceFormatter.formatPair(entry.getLatitude(), entry.getLongitude(), " | "));
        } else {
            mLtvStLocation.setText("-");
        }
    }
}
