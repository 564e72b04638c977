/*
 * Used when ButterKnife binds a VideoViewHolder. The constructor requires an ImageView with the
 * thumbnail id in the row and fails if it is absent or of another type.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

/**
 * Binds the thumbnail image onto the holder. unbind() clears it and may run only once.
 */
public class VideoRecyclerViewAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private VideoRecyclerViewAdapter.VideoViewHolder target;

  public VideoRecyclerViewAdapter$VideoViewHolder_ViewBinding(VideoRecyclerViewAdapter.VideoViewHolder target, View source) {
    this.target = target;

    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoRecyclerViewAdapter.VideoViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes the once-only rule hold.
    this.target = null;

    target.ivThumbnail = null;
  }
}
