/*
 * Assigns TestHistoryDetailActivity's three header fields from views under the source view and
 * nulls them again in unbind. Every lookup is optional, so a layout without one of the ids leaves
 * that field null. unbind may run once; a second call throws.
 */
package com.tm.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;

import butterknife.internal.Utils;

public class TestHistoryDetailActivity_ViewBinding implements Unbinder {
  private TestHistoryDetailActivity target;

  public TestHistoryDetailActivity_ViewBinding(TestHistoryDetailActivity target, View source) {
    this.target = target;

    target.mNcvNetworkType = Utils.findOptionalViewAsType(source, R.id.ncv_network_type, "field 'mNcvNetworkType'", NetworkCircleView.class);
    target.mTvNetwork = Utils.findOptionalViewAsType(source, R.id.network, "field 'mTvNetwork'", TextView.class);
    target.mTvDate = Utils.findOptionalViewAsType(source, R.id.timestamp, "field 'mTvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled to mark the bindings
    // cleared.
    TestHistoryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNcvNetworkType = null;
    target.mTvNetwork = null;
    target.mTvDate = null;
  }
}
