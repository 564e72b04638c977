/*
 * Adds the throughput and load-time views of a video-test history row on top of the base row
 * binding. On unbind() it clears them before the shared ones.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.TextView;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class SpeedTestHistoryAdapter$VideoTestEntryHolder_ViewBinding extends SpeedTestHistoryAdapter$BaseViewHolder_ViewBinding {
  private SpeedTestHistoryAdapter.VideoTestEntryHolder target;

  public SpeedTestHistoryAdapter$VideoTestEntryHolder_ViewBinding(SpeedTestHistoryAdapter.VideoTestEntryHolder target,
      View source) {
    // The superclass fills the shared network and timestamp fields before the video-specific
    // fields below.
    super(target, source);
    this.target = target;

    target.throughput = Utils.findRequiredViewAsType(source, R.id.tv_throughput, "field 'throughput'", TextView.class);
    target.loadTime = Utils.findRequiredViewAsType(source, R.id.tv_loadtime, "field 'loadTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeedTestHistoryAdapter.VideoTestEntryHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.throughput = null;
    target.loadTime = null;

    // Hands over to the base binding, which clears the shared row fields and throws on its own
    // second call.
    super.unbind();
  }
}
