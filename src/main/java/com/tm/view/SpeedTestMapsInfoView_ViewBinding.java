/*
 * ButterKnife binder for SpeedTestMapsInfoView. The constructor looks up each required child by id
 * in the given view, checks its type, and stores it in the target's field. The quoted field name
 * is used in the error message when a view is missing or has the wrong type. unbind sets those
 * fields to null and forgets the target, so it works only once.
 */
package com.tm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class SpeedTestMapsInfoView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private SpeedTestMapsInfoView target;

    public SpeedTestMapsInfoView_ViewBinding(SpeedTestMapsInfoView speedTestMapsInfoView, View view) {
        this.target = speedTestMapsInfoView;
        speedTestMapsInfoView.mNetworkType = (NetworkCircleView) Utils.findRequiredViewAsType(view, R.id.ncv_network_type, "field 'mNetworkType'", NetworkCircleView.class);
        speedTestMapsInfoView.mNetwork = (TextView) Utils.findRequiredViewAsType(view, R.id.network, "field 'mNetwork'", TextView.class);
        speedTestMapsInfoView.mTimestamp = (TextView) Utils.findRequiredViewAsType(view, R.id.timestamp, "field 'mTimestamp'", TextView.class);
        speedTestMapsInfoView.mSpeedDownload = (FeedbackIconView) Utils.findRequiredViewAsType(view, R.id.speed_download, "field 'mSpeedDownload'", FeedbackIconView.class);
        speedTestMapsInfoView.mSpeedUpload = (FeedbackIconView) Utils.findRequiredViewAsType(view, R.id.speed_upload, "field 'mSpeedUpload'", FeedbackIconView.class);
        speedTestMapsInfoView.mSpeedPing = (FeedbackIconView) Utils.findRequiredViewAsType(view, R.id.ping, "field 'mSpeedPing'", FeedbackIconView.class);
    }

    @Override
    public void unbind() {
        SpeedTestMapsInfoView speedTestMapsInfoView = this.target;
        if (speedTestMapsInfoView == null) {
            // A second unbind fails here instead of clearing fields that are already null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        speedTestMapsInfoView.mNetworkType = null;
        speedTestMapsInfoView.mNetwork = null;
        speedTestMapsInfoView.mTimestamp = null;
        speedTestMapsInfoView.mSpeedDownload = null;
        speedTestMapsInfoView.mSpeedUpload = null;
        speedTestMapsInfoView.mSpeedPing = null;
    }
}
