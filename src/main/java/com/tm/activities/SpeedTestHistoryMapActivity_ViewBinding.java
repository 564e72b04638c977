/*
 * Binds the two info panels of SpeedTestHistoryMapActivity by id from source and throws if either
 * view is absent or of the wrong class. unbind nulls both fields. The target is cleared first, so
 * a second call throws IllegalStateException.
 */
package com.tm.activities;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.SpeedTestMapsInfoView;
import com.tm.view.VideoTestMapsInfoView;

public class SpeedTestHistoryMapActivity_ViewBinding implements Unbinder {
    private SpeedTestHistoryMapActivity target;

    public SpeedTestHistoryMapActivity_ViewBinding(SpeedTestHistoryMapActivity target, View source) {
        this.target = target;
        target.speedTestDetails = (SpeedTestMapsInfoView) Utils.findRequiredViewAsType(source, R.id.miv_speed_test_details, "field 'speedTestDetails'", SpeedTestMapsInfoView.class);
        target.videoTestDetails = (VideoTestMapsInfoView) Utils.findRequiredViewAsType(source, R.id.miv_video_test_details, "field 'videoTestDetails'", VideoTestMapsInfoView.class);
    }

    @Override
    public void unbind() {
        SpeedTestHistoryMapActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields so a repeated unbind reaches the exception branch.
            this.target = null;
            target.speedTestDetails = null;
            target.videoTestDetails = null;
        }
    }
}
