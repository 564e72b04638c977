/*
 * Binds a SpeedTestResultActivity's twelve display fields and its two button handlers to views
 * under a given source view, and undoes all of it in unbind. The constructor does every lookup at
 * once. unbind may run only once per binding, because target is nulled as it runs.
 */
package com.tm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.NetworkCircleView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SpeedTestResultActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared, which is what unbind
   * checks.
   */
  private SpeedTestResultActivity target;

  /**
   * Kept so unbind can detach the click listener from the restart button.
   */
  private View viewRestartTest;

  /**
   * Kept so unbind can detach the click listener from the history button.
   */
  private View viewShowHistory;

  public SpeedTestResultActivity_ViewBinding(final SpeedTestResultActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups assign null to the field when the id is absent from the layout, so the
    // activity must tolerate null for each of these twelve fields.
    target.mNcvNetwork = Utils.findOptionalViewAsType(source, R.id.ncv_network, "field 'mNcvNetwork'", NetworkCircleView.class);
    target.mTvNetworkName = Utils.findOptionalViewAsType(source, R.id.network_name, "field 'mTvNetworkName'", TextView.class);
    target.mTvTimestamp = Utils.findOptionalViewAsType(source, R.id.timestamp, "field 'mTvTimestamp'", TextView.class);
    target.mIvFbDownload = Utils.findOptionalViewAsType(source, R.id.iv_fb_download, "field 'mIvFbDownload'", ImageView.class);
    target.mTvDownloadSpeed = Utils.findOptionalViewAsType(source, R.id.tv_download_speed, "field 'mTvDownloadSpeed'", TextView.class);
    target.mTvFeedbackDl = Utils.findOptionalViewAsType(source, R.id.tv_feedback_dl, "field 'mTvFeedbackDl'", TextView.class);
    target.mIvFbUpload = Utils.findOptionalViewAsType(source, R.id.iv_fb_upload, "field 'mIvFbUpload'", ImageView.class);
    target.mTvUploadSpeed = Utils.findOptionalViewAsType(source, R.id.tv_upload_speed, "field 'mTvUploadSpeed'", TextView.class);
    target.mTvFeedbackUl = Utils.findOptionalViewAsType(source, R.id.tv_feedback_ul, "field 'mTvFeedbackUl'", TextView.class);
    target.mIvFbPing = Utils.findOptionalViewAsType(source, R.id.iv_fb_ping, "field 'mIvFbPing'", ImageView.class);
    target.mTvPingSpeed = Utils.findOptionalViewAsType(source, R.id.tv_ping_speed, "field 'mTvPingSpeed'", TextView.class);
    target.mTvFeedbackPing = Utils.findOptionalViewAsType(source, R.id.tv_feedback_ping, "field 'mTvFeedbackPing'", TextView.class);
    // Required lookup: a layout without this button makes the constructor throw, and the message
    // names restartTest.
    view = Utils.findRequiredView(source, R.id.btn_restart_test, "method 'restartTest'");
    viewRestartTest = view;
    // The debouncing listener ignores further clicks until the first one has been handled on the
    // main thread, so a quick double tap calls restartTest once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restartTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_history, "method 'showHistory'");
    viewShowHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHistory();
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields below can still be cleared after this.target is nulled.
    SpeedTestResultActivity target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNcvNetwork = null;
    target.mTvNetworkName = null;
    target.mTvTimestamp = null;
    target.mIvFbDownload = null;
    target.mTvDownloadSpeed = null;
    target.mTvFeedbackDl = null;
    target.mIvFbUpload = null;
    target.mTvUploadSpeed = null;
    target.mTvFeedbackUl = null;
    target.mIvFbPing = null;
    target.mTvPingSpeed = null;
    target.mTvFeedbackPing = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    viewRestartTest.setOnClickListener(null);
    viewRestartTest = null;
    viewShowHistory.setOnClickListener(null);
    viewShowHistory = null;
  }
}
