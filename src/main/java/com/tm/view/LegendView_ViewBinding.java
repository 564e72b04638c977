/*
 * Assigns a LegendView's swatch, name and value children from source by id. unbind nulls them and
 * throws if the binding was already cleared.
 */
package com.tm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class LegendView_ViewBinding implements Unbinder {
  private LegendView target;

  public LegendView_ViewBinding(LegendView target, View source) {
    this.target = target;

    // The swatch is bound as a plain View with no type check, while name and value must be
    // TextViews.
    target.color = Utils.findRequiredView(source, R.id.legend_color, "field 'color'");
    target.name = Utils.findRequiredViewAsType(source, R.id.legend_name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.legend_value, "field 'value'", TextView.class);
  }

  @Override
  public void unbind() {
    LegendView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.color = null;
    target.name = null;
    target.value = null;
  }
}
