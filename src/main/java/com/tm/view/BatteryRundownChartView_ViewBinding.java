/*
 * Binds the chart and both label views, found by id in source, to the target's fields; unbind
 * clears them, and a second unbind throws IllegalStateException.
 */
package com.tm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evnedex.widget.R;

public class BatteryRundownChartView_ViewBinding implements Unbinder {
  private BatteryRundownChartView target;

  public BatteryRundownChartView_ViewBinding(BatteryRundownChartView target, View source) {
    this.target = target;

    // Each view is required; the quoted field name describes it when the lookup fails.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.batteryRundownLabelLeft, "field 'left'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.batteryRundownLabelRight, "field 'right'", TextView.class);
  }

  @Override
  public void unbind() {
    BatteryRundownChartView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.chart = null;
    target.left = null;
    target.right = null;
  }
}
