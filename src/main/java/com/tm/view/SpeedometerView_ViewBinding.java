/*
 * Connects SpeedometerView's annotated fields to its child views: the constructor looks up each id
 * in source as a required view of the given type and assigns it to the target, and unbind clears
 * those fields and drops the target.
 */
package com.tm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class SpeedometerView_ViewBinding implements Unbinder {
  private SpeedometerView target;

  public SpeedometerView_ViewBinding(SpeedometerView target, View source) {
    this.target = target;

    target.mValue = Utils.findRequiredViewAsType(source, R.id.tv_speedo_value, "field 'mValue'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.tv_speedo_unit, "field 'mUnit'", TextView.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.tv_speedo_state, "field 'mState'", TextView.class);
    target.mSpeedoCanvas = Utils.findRequiredViewAsType(source, R.id.speedocanvas, "field 'mSpeedoCanvas'", SpeedoCanvas.class);
    target.mSpeedoScaleLabels = Utils.findRequiredViewAsType(source, R.id.iv_speedo_scale, "field 'mSpeedoScaleLabels'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpeedometerView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mValue = null;
    target.mUnit = null;
    target.mState = null;
    target.mSpeedoCanvas = null;
    target.mSpeedoScaleLabels = null;
  }
}
