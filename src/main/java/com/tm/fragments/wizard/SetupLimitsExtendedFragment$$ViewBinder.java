/*
 * Binder for the extended limits page, built on the simple limits binder. bind lets the parent
 * bind its fields first, then adds two voice billing increment text fields and three unlimited
 * checkboxes. unbind clears the parent's fields first and then these five. Each lookup is
 * required, so a missing id throws from the Finder.
 */
package com.tm.fragments.wizard;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.evnedex.widget.R;

public class SetupLimitsExtendedFragment$$ViewBinder<T extends SetupLimitsExtendedFragment> extends SetupLimitsSimpleFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The parent call comes first, so the inherited fields are bound before the fields that exist
    // only on the extended page.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_voice_billing_increment_1, "field 'mEditTextVoiceBillingIncrement1'");
    target.mEditTextVoiceBillingIncrement1 = finder.castView(view, R.id.tv_voice_billing_increment_1, "field 'mEditTextVoiceBillingIncrement1'");
    view = finder.findRequiredView(source, R.id.tv_voice_billing_increment_2, "field 'mEditTextVoiceBillingIncrement2'");
    target.mEditTextVoiceBillingIncrement2 = finder.castView(view, R.id.tv_voice_billing_increment_2, "field 'mEditTextVoiceBillingIncrement2'");
    view = finder.findRequiredView(source, R.id.cb_data_unlimited, "field 'mCbDataUnlimited'");
    target.mCbDataUnlimited = finder.castView(view, R.id.cb_data_unlimited, "field 'mCbDataUnlimited'");
    view = finder.findRequiredView(source, R.id.cb_voice_unlimited, "field 'mCbVoiceUnlimited'");
    target.mCbVoiceUnlimited = finder.castView(view, R.id.cb_voice_unlimited, "field 'mCbVoiceUnlimited'");
    view = finder.findRequiredView(source, R.id.cb_sms_unlimited, "field 'mCbSmsUnlimited'");
    target.mCbSmsUnlimited = finder.castView(view, R.id.cb_sms_unlimited, "field 'mCbSmsUnlimited'");
  }

  @Override public void unbind(T target) {
    // The inherited fields are cleared here as well, so no view reference remains after unbind.
    super.unbind(target);

    target.mEditTextVoiceBillingIncrement1 = null;
    target.mEditTextVoiceBillingIncrement2 = null;
    target.mCbDataUnlimited = null;
    target.mCbVoiceUnlimited = null;
    target.mCbSmsUnlimited = null;
  }
}
