/*
 * Assigns the six annotated fields of VideoTestMapsInfoView from the source view by id, and throws
 * if any of them is missing or has the wrong type. unbind clears all six fields and can run only
 * once. No listeners are attached, so unbinding only drops the view references.
 */
package com.tm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;

public class VideoTestMapsInfoView_ViewBinding implements Unbinder {
  private VideoTestMapsInfoView target;

  public VideoTestMapsInfoView_ViewBinding(VideoTestMapsInfoView target, View source) {
    this.target = target;

    target.mNetworkType = Utils.findRequiredViewAsType(source, R.id.ncv_network_type, "field 'mNetworkType'", NetworkCircleView.class);
    target.mNetwork = Utils.findRequiredViewAsType(source, R.id.network, "field 'mNetwork'", TextView.class);
    target.mTimestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'mTimestamp'", TextView.class);
    target.experience = Utils.findRequiredViewAsType(source, R.id.experience, "field 'experience'", FeedbackIconView.class);
    target.loadTime = Utils.findRequiredViewAsType(source, R.id.load_time, "field 'loadTime'", FeedbackIconView.class);
    target.throughput = Utils.findRequiredViewAsType(source, R.id.throughput, "field 'throughput'", FeedbackIconView.class);
  }

  @Override
  public void unbind() {
    VideoTestMapsInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared means a second unbind fails fast with
    // IllegalStateException.
    this.target = null;

    target.mNetworkType = null;
    target.mNetwork = null;
    target.mTimestamp = null;
    target.experience = null;
    target.loadTime = null;
    target.throughput = null;
  }
}
