/*
 * Connects a VideoTestResultActivity to its inflated layout. The constructor stores the network
 * indicator, network name and timestamp in the activity's fields, along with the image, value and
 * feedback views for load time, experience and throughput. It then hooks the restart and history
 * buttons to restartTest() and showHistory(). The binding keeps both button views, so unbind() can
 * release the fields and detach the listeners later.
 */
package com.tm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the result screen's views and two click handlers onto the activity. unbind() undoes both and
 * may run only once.
 */
public class VideoTestResultActivity_ViewBinding implements Unbinder {
  private VideoTestResultActivity target;

  /**
   * Kept so unbind() can detach the restart listener after the activity fields are cleared.
   */
  private View restartTestView;

  /**
   * Held for the same reason as restartTestView, but for the history button.
   */
  private View showHistoryView;

  public VideoTestResultActivity_ViewBinding(final VideoTestResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in the error message.
    target.networkCircle = Utils.findRequiredViewAsType(source, R.id.ncv_network, "field 'networkCircle'", NetworkCircleView.class);
    target.networkName = Utils.findRequiredViewAsType(source, R.id.network_name, "field 'networkName'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.loadTimeImage = Utils.findRequiredViewAsType(source, R.id.iv_fb_loadtime, "field 'loadTimeImage'", ImageView.class);
    target.loadTimeView = Utils.findRequiredViewAsType(source, R.id.tv_loadtime, "field 'loadTimeView'", TextView.class);
    target.tvLoadTimeFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback_loadtime, "field 'tvLoadTimeFeedback'", TextView.class);
    target.experienceImage = Utils.findRequiredViewAsType(source, R.id.iv_fb_experience, "field 'experienceImage'", ImageView.class);
    target.experienceView = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'experienceView'", TextView.class);
    target.tvExperienceFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback_experience, "field 'tvExperienceFeedback'", TextView.class);
    target.throughputImage = Utils.findRequiredViewAsType(source, R.id.iv_fb_throughput, "field 'throughputImage'", ImageView.class);
    target.throughputView = Utils.findRequiredViewAsType(source, R.id.tv_throughput, "field 'throughputView'", TextView.class);
    target.tvThroughputFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback_throughput, "field 'tvThroughputFeedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_restart_test, "method 'restartTest'");
    restartTestView = view;
    // The debouncing listener drops a repeat tap that arrives before the first click has been
    // handled, so a quick double tap restarts the test only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.restartTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_history, "method 'showHistory'");
    showHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showHistory();
      }
    });
  }

  @Override
  public void unbind() {
    VideoTestResultActivity target = this.target;
    // Clearing target before the fields makes a second call fail here instead of working on views
    // that were already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.networkCircle = null;
    target.networkName = null;
    target.timestamp = null;
    target.loadTimeImage = null;
    target.loadTimeView = null;
    target.tvLoadTimeFeedback = null;
    target.experienceImage = null;
    target.experienceView = null;
    target.tvExperienceFeedback = null;
    target.throughputImage = null;
    target.throughputView = null;
    target.tvThroughputFeedback = null;

    // Listeners are detached so the buttons stop holding the anonymous classes, which capture the
    // activity.
    restartTestView.setOnClickListener(null);
    restartTestView = null;
    showHistoryView.setOnClickListener(null);
    showHistoryView = null;
  }
}
