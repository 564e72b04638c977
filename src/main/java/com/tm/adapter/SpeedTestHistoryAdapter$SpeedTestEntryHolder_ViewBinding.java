/*
 * Adds the download and upload speed views of a speed-test history row on top of the shared base
 * row binding.
 */
package com.tm.adapter;

import android.view.View;
import android.widget.TextView;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class SpeedTestHistoryAdapter$SpeedTestEntryHolder_ViewBinding extends SpeedTestHistoryAdapter$BaseViewHolder_ViewBinding {
  private SpeedTestHistoryAdapter.SpeedTestEntryHolder target;

  public SpeedTestHistoryAdapter$SpeedTestEntryHolder_ViewBinding(SpeedTestHistoryAdapter.SpeedTestEntryHolder target,
      View source) {
    super(target, source);
    // Kept apart from the superclass's own target, so each level can guard and clear its own
    // fields.
    this.target = target;

    target.speedDownload = Utils.findRequiredViewAsType(source, R.id.speed_download, "field 'speedDownload'", TextView.class);
    target.speedUpload = Utils.findRequiredViewAsType(source, R.id.speed_upload, "field 'speedUpload'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeedTestHistoryAdapter.SpeedTestEntryHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.speedDownload = null;
    target.speedUpload = null;

    // Runs after this level's fields are cleared; the superclass then clears the shared fields and
    // applies its own once-only check.
    super.unbind();
  }
}
