/*
 * Connects VideoTestActivity's view fields to views found under a root view and wires the cancel
 * button's click to onAbortTestClick. The constructor looks up each required view by id and type
 * and writes it straight into the activity's fields. It also keeps the cancel button in
 * cancelTestView so that unbind can remove its listener. unbind nulls every field it set and may
 * run only once per binding.
 */
package com.tm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.LabelTextView;
import com.tm.view.MaterialProgressBar;

public class VideoTestActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fields; it is set to null on unbind, which marks the binding
   * as released.
   */
  private VideoTestActivity target;

  private View cancelTestView;

  /**
   * Each lookup is a required one, so the strings name the field that a missing or wrongly typed
   * view belongs to.
   */
  public VideoTestActivity_ViewBinding(VideoTestActivity target, View findViewById) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(findViewById, R.id.videoframe, "field 'videoView'", VideoView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(findViewById, R.id.loadingprogress, "field 'loadingProgress'", MaterialProgressBar.class);
    target.videoProgress = Utils.findRequiredViewAsType(findViewById, R.id.videoprogress, "field 'videoProgress'", ProgressBar.class);
    target.videoTitleView = Utils.findRequiredViewAsType(findViewById, R.id.tv_title, "field 'videoTitleView'", TextView.class);
    target.videoSubTitleView = Utils.findRequiredViewAsType(findViewById, R.id.tsw_subtitle, "field 'videoSubTitleView'", TextSwitcher.class);
    target.throughput = Utils.findRequiredViewAsType(findViewById, R.id.ltv_throughput, "field 'throughput'", LabelTextView.class);
    target.dataVolume = Utils.findRequiredViewAsType(findViewById, R.id.ltv_data_volume, "field 'dataVolume'", LabelTextView.class);
    target.numOfStalls = Utils.findRequiredViewAsType(findViewById, R.id.ltv_num_of_stalls, "field 'numOfStalls'", LabelTextView.class);
    target.stallTime = Utils.findRequiredViewAsType(findViewById, R.id.ltv_stall_time, "field 'stallTime'", LabelTextView.class);
    target.network = Utils.findRequiredViewAsType(findViewById, R.id.ltv_network, "field 'network'", LabelTextView.class);
    target.loadTime = Utils.findRequiredViewAsType(findViewById, R.id.ltv_loadtime, "field 'loadTime'", LabelTextView.class);
    // Looked up as a plain View first, because the same view serves both the cancelTest field and
    // the click handler.
    View view = Utils.findRequiredView(findViewById, R.id.btn_cancel_test, "field 'cancelTest' and method 'onAbortTestClick'");
    target.cancelTest = Utils.castView(view, R.id.btn_cancel_test, "field 'cancelTest'", Button.class);
    cancelTestView = view;
    // The debouncing listener lets rapid repeated taps reach onAbortTestClick as one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbortTestClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoTestActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.loadingProgress = null;
    target.videoProgress = null;
    target.videoTitleView = null;
    target.videoSubTitleView = null;
    target.throughput = null;
    target.dataVolume = null;
    target.numOfStalls = null;
    target.stallTime = null;
    target.network = null;
    target.loadTime = null;
    target.cancelTest = null;

    // Removing the listener keeps the released button from calling into the activity.
    cancelTestView.setOnClickListener(null);
    cancelTestView = null;
  }
}
