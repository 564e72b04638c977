/*
 * Assigns VideoChooserActivity's eight view fields from views under the source view, and nulls
 * them all in unbind. Only countdownWrapper is required, so only its absence makes the constructor
 * throw. The other seven are optional and are left null when their ids are missing. No click
 * listeners are attached here, because the activity sets up its own click, scroll and offset
 * listeners after binding. unbind may run once; a second call throws IllegalStateException.
 */
package com.tm.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.evnedex.widget.R;
import com.tm.view.MaterialProgressBar;

import butterknife.internal.Utils;

public class VideoChooserActivity_ViewBinding implements Unbinder {
  private VideoChooserActivity target;

  public VideoChooserActivity_ViewBinding(VideoChooserActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.rvVideoList = Utils.findOptionalViewAsType(source, R.id.rv_videolist, "field 'rvVideoList'", RecyclerView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progressBar'", MaterialProgressBar.class);
    target.countdown = Utils.findOptionalViewAsType(source, R.id.tv_countdown, "field 'countdown'", TextView.class);
    target.pageHeader = Utils.findOptionalViewAsType(source, R.id.highlight_header, "field 'pageHeader'", LinearLayout.class);
    // findRequiredView returns a plain View, which matches the field's type, so this lookup needs
    // no cast.
    target.countdownWrapper = Utils.findRequiredView(source, R.id.countdown_wrapper, "field 'countdownWrapper'");
    target.highlightVideoFrame = Utils.findOptionalViewAsType(source, R.id.frame_video_highlight, "field 'highlightVideoFrame'", FrameLayout.class);
    target.highlightVideoThumbnail = Utils.findOptionalViewAsType(source, R.id.iv_video_highlight, "field 'highlightVideoThumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can be cleared after this.target is nulled.
    VideoChooserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.rvVideoList = null;
    target.progressBar = null;
    // setCountdownText checks countdown for null, so a countdown tick that runs after unbind sets
    // no text.
    target.countdown = null;
    target.pageHeader = null;
    target.countdownWrapper = null;
    target.highlightVideoFrame = null;
    target.highlightVideoThumbnail = null;
  }
}
