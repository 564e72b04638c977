/*
 * Binds and unbinds the views of SpeedTestHistoryDetailActivity in the ButterKnife style. The
 * constructor first lets the parent binding fill the inherited fields. It then looks up each view
 * of this class by id in source and stores it in the matching activity field. unbind clears this
 * class's fields and then the parent's, and a second call throws IllegalStateException.
 */
package com.tm.activities;

import butterknife.internal.Utils;

import android.view.View;

import com.evnedex.widget.R;
import com.tm.view.FeedbackIconView;
import com.tm.view.LabelTextView;

public class SpeedTestHistoryDetailActivity_ViewBinding extends TestHistoryDetailActivity_ViewBinding {
    /**
     * The bound activity; null marks that unbind has already run.
     */
    private SpeedTestHistoryDetailActivity target2;

    public SpeedTestHistoryDetailActivity_ViewBinding(SpeedTestHistoryDetailActivity target2, View source) {
        // The parent binding runs first, so inherited views are in place before this class's own
        // are looked up.
        super(target2, source);
        this.target2 = target2;
        // findRequiredViewAsType throws, naming the field from the quoted text, when the id is
        // absent from source or the view is not of the given class. The layout must therefore
        // contain all thirteen ids.
        target2.mIVSpeedDownload = (FeedbackIconView) Utils.findRequiredViewAsType(source, R.id.speed_download, "field 'mIVSpeedDownload'", FeedbackIconView.class);
        target2.mIVSpeedUpload = (FeedbackIconView) Utils.findRequiredViewAsType(source, R.id.speed_upload, "field 'mIVSpeedUpload'", FeedbackIconView.class);
        target2.mIVPing = (FeedbackIconView) Utils.findRequiredViewAsType(source, R.id.ping, "field 'mIVPing'", FeedbackIconView.class);
        target2.mLtvPingMin = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_ping_min, "field 'mLtvPingMin'", LabelTextView.class);
        target2.mLtvPingMax = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_ping_max, "field 'mLtvPingMax'", LabelTextView.class);
        target2.mLtvPingAvg = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_ping_avg, "field 'mLtvPingAvg'", LabelTextView.class);
        target2.mLtvPingStdDev = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ping_std_dev, "field 'mLtvPingStdDev'", LabelTextView.class);
        target2.mLtvWebsiteDlTime = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_website_dl_time, "field 'mLtvWebsiteDlTime'", LabelTextView.class);
        target2.mLtvWebsiteDlSize = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_website_dl_size, "field 'mLtvWebsiteDlSize'", LabelTextView.class);
        target2.mLtvWebsiteUrl = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_website_url, "field 'mLtvWebsiteUrl'", LabelTextView.class);
        target2.mLtvStFilesizeDl = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_st_filesize_dl, "field 'mLtvStFilesizeDl'", LabelTextView.class);
        target2.mLtvStFilesizeUl = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_st_filesize_ul, "field 'mLtvStFilesizeUl'", LabelTextView.class);
        target2.mLtvStLocation = (LabelTextView) Utils.findRequiredViewAsType(source, R.id.ltv_st_location, "field 'mLtvStLocation'", LabelTextView.class);
    }

    @Override
    public void unbind() {
        // Read into a local so the field can be cleared before the views are released.
        SpeedTestHistoryDetailActivity target2 = this.target2;
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields so that a repeated call hits the exception above instead
            // of running again.
            this.target2 = null;
            target2.mIVSpeedDownload = null;
            target2.mIVSpeedUpload = null;
            target2.mIVPing = null;
            target2.mLtvPingMin = null;
            target2.mLtvPingMax = null;
            target2.mLtvPingAvg = null;
            target2.mLtvPingStdDev = null;
            target2.mLtvWebsiteDlTime = null;
            target2.mLtvWebsiteDlSize = null;
            target2.mLtvWebsiteUrl = null;
            target2.mLtvStFilesizeDl = null;
            target2.mLtvStFilesizeUl = null;
            target2.mLtvStLocation = null;
            // The parent's fields are released last, after this class's own.
            super.unbind();
        }
    }
}
