/*
 * Fills the three views shared by every history row: the network indicator, the network label and
 * the timestamp. unbind() clears them again. The entry-holder bindings extend this class, so their
 * constructors fill these fields through super and their unbind() clears them last.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;

import butterknife.internal.Utils;

public class SpeedTestHistoryAdapter$BaseViewHolder_ViewBinding implements Unbinder {
  private SpeedTestHistoryAdapter.BaseViewHolder target;

  public SpeedTestHistoryAdapter$BaseViewHolder_ViewBinding(SpeedTestHistoryAdapter.BaseViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks one of these ids or holds a view of a different type.
    target.networkType = Utils.findRequiredViewAsType(source, R.id.ncv_network, "field 'networkType'", NetworkCircleView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeedTestHistoryAdapter.BaseViewHolder target = this.target;
    // A second unbind() throws, because the first call cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.networkType = null;
    target.network = null;
    target.timestamp = null;
  }
}
