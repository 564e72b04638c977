/*
 * Links the dialog's dataUsed and dataUnit fields to the EditText and RadioGroup found under a
 * root view, and clears them again on unbind. Each lookup fails with an exception if its view is
 * missing or has the wrong type.
 */
package com.tm.view.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.evnedex.widget.R;

import butterknife.internal.Utils;

public class DataUsedPreferenceCompatDialog_ViewBinding implements Unbinder {
  private DataUsedPreferenceCompatDialog target;

  public DataUsedPreferenceCompatDialog_ViewBinding(DataUsedPreferenceCompatDialog target, View source) {
    this.target = target;

    target.dataUsed = Utils.findRequiredViewAsType(source, R.id.et_data, "field 'dataUsed'", EditText.class);
    target.dataUnit = Utils.findRequiredViewAsType(source, R.id.rg_data_type, "field 'dataUnit'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    DataUsedPreferenceCompatDialog target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataUsed = null;
    target.dataUnit = null;
  }
}
