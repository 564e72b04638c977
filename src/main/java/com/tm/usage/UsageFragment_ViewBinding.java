/*
 * Binds UsageFragment's eight view fields to the views with matching ids under a given root view,
 * and clears them again in unbind(). Each lookup goes through Utils.findRequiredViewAsType with
 * the field name as its description. The binder keeps its target until unbind(), so a repeated
 * call can be detected.
 */
package com.tm.usage;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnedex.widget.R;
import com.tm.view.BillingCycleView;
import com.tm.view.CardHint;
import com.tm.view.UsageCardView;

public final class UsageFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(); null marks the bindings as already released.
     */
    private UsageFragment target;

    public UsageFragment_ViewBinding(UsageFragment target, View source) {
        this.target = target;
        target.billingCycleViewSim1 = Utils.findRequiredViewAsType(source, R.id.billingcycleSim1, "field 'billingCycleViewSim1'", BillingCycleView.class);
        target.billingCycleViewSim2 = Utils.findRequiredViewAsType(source, R.id.billingcycleSim2, "field 'billingCycleViewSim2'", BillingCycleView.class);
        target.usageCardData = Utils.findRequiredViewAsType(source, R.id.cardData, "field 'usageCardData'", UsageCardView.class);
        target.usageCardData2 = Utils.findRequiredViewAsType(source, R.id.cardDataSim2, "field 'usageCardData2'", UsageCardView.class);
        target.usageCardWifi = Utils.findRequiredViewAsType(source, R.id.cardWifi, "field 'usageCardWifi'", UsageCardView.class);
        target.usageAccessHint = Utils.findRequiredViewAsType(source, R.id.usage_access_hint, "field 'usageAccessHint'", CardHint.class);
        target.invalidConfigurationHint = Utils.findRequiredViewAsType(source, R.id.invalid_configuration_hint, "field 'invalidConfigurationHint'", CardHint.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        UsageFragment usageFragment = this.target;
        if (usageFragment == null) {
            // A second unbind() fails here instead of clearing fields of a fragment whose binding
            // is already gone.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is dropped first; after this method, the fragment's view
            // getters throw UninitializedPropertyAccessException.
            this.target = null;
            usageFragment.billingCycleViewSim1 = null;
            usageFragment.billingCycleViewSim2 = null;
            usageFragment.usageCardData = null;
            usageFragment.usageCardData2 = null;
            usageFragment.usageCardWifi = null;
            usageFragment.usageAccessHint = null;
            usageFragment.invalidConfigurationHint = null;
            usageFragment.scrollView = null;
        }
    }
}
