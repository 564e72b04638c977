/*
 * Binds the video history detail fields on top of the parent binding for
 * TestHistoryDetailActivity. The constructor first lets the parent bind its own fields, then looks
 * up each video-specific view by id and type. unbind clears this class's fields and then hands
 * over to the parent's unbind, so both levels are released in one call.
 */
package com.tm.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.FeedbackIconView;
import com.tm.view.LabelTextView;

public class VideoTestHistoryDetailActivity_ViewBinding extends TestHistoryDetailActivity_ViewBinding {
  /**
   * Kept separately because this class clears the subclass fields itself.
   */
  private VideoTestHistoryDetailActivity target;

  public VideoTestHistoryDetailActivity_ViewBinding(VideoTestHistoryDetailActivity target, View findViewById) {
    // The parent binds its own fields against the same root view before the lookups below.
    super(target, findViewById);

    this.target = target;

    target.ltvStLocation = Utils.findRequiredViewAsType(findViewById, R.id.ltv_st_location, "field 'ltvStLocation'", LabelTextView.class);
    target.fivExperience = Utils.findRequiredViewAsType(findViewById, R.id.experience, "field 'fivExperience'", FeedbackIconView.class);
    target.fivLoadTime = Utils.findRequiredViewAsType(findViewById, R.id.load_time, "field 'fivLoadTime'", FeedbackIconView.class);
    target.fivThroughput = Utils.findRequiredViewAsType(findViewById, R.id.throughput, "field 'fivThroughput'", FeedbackIconView.class);
    target.videoTitle = Utils.findRequiredViewAsType(findViewById, R.id.ltv_video_title, "field 'videoTitle'", LabelTextView.class);
    target.videoQuality = Utils.findRequiredViewAsType(findViewById, R.id.ltv_video_quality, "field 'videoQuality'", LabelTextView.class);
    target.videoResolution = Utils.findRequiredViewAsType(findViewById, R.id.ltv_video_resolution, "field 'videoResolution'", LabelTextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(findViewById, R.id.ltv_video_duration, "field 'videoDuration'", LabelTextView.class);
    target.videoDataVolume = Utils.findRequiredViewAsType(findViewById, R.id.ltv_video_dl_size, "field 'videoDataVolume'", LabelTextView.class);
    target.numOfStalls = Utils.findRequiredViewAsType(findViewById, R.id.ltv_num_of_stalls, "field 'numOfStalls'", LabelTextView.class);
    target.stallTime = Utils.findRequiredViewAsType(findViewById, R.id.ltv_stall_time, "field 'stallTime'", LabelTextView.class);
  }

  @Override
  public void unbind() {
    VideoTestHistoryDetailActivity target = this.target;
    // A repeated unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ltvStLocation = null;
    target.fivExperience = null;
    target.fivLoadTime = null;
    target.fivThroughput = null;
    target.videoTitle = null;
    target.videoQuality = null;
    target.videoResolution = null;
    target.videoDuration = null;
    target.videoDataVolume = null;
    target.numOfStalls = null;
    target.stallTime = null;

    // Called last, after this level's fields are nulled, so the parent can release its own fields.
    super.unbind();
  }
}
