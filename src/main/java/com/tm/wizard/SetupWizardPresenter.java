/*
 * Loads the stored plan for one subscription and pushes it, together with the current daily alert
 * setting, into a WizardHolder. attach hands a callback to UsageManager.withInstance, and
 * applyLimit picks the plan, converts it with SubscriptionConfiguration.fromContainer and calls
 * setModel before setSettings.
 */
package com.tm.wizard;

import java.util.Iterator;

import datausage.UsageDefaults;
import datausage.UsageManager;

import usage.model.WizardHolder;

import app.usage.DataPlan;

import kotlin.jvm.internal.Intrinsics;

public final class SetupWizardPresenter {

    private final int subId;

    public SetupWizardPresenter(int subId) {
        this.subId = subId;
    }

    public void attach(WizardHolder view) {
        Intrinsics.checkNotNullParameter(view, "view");
        UsageManager.withInstance(limits -> applyLimit(this, view, limits));
    }

    private static void applyLimit(SetupWizardPresenter this$0, WizardHolder wizardFragment, UsageManager limits) {
        Intrinsics.checkNotNullParameter(limits, "limits");
        Iterable<DataPlan> plans = limits.getLimitsData();
        Intrinsics.checkNotNullExpressionValue(plans, "getLimitsData(...)");

        Object matchingPlan = null;
        Iterator itr = plans.iterator();


        while (itr.hasNext()) {
            Object element = itr.next();
            DataPlan data = (DataPlan) element;
            // The first plan whose subId matches wins and the loop stops, so later duplicates are
            // ignored.
            if (data.getSubId() == this$0.subId) {
                matchingPlan = element;
                break;
            }
        }

        DataPlan elementItem = (DataPlan) matchingPlan;
        SubscriptionConfiguration.Companion companion = SubscriptionConfiguration.Companion;
        // With no match, including an empty plan list, the default limit data is used instead and
        // is still tagged with this presenter's subId.
        if (elementItem == null) {
            elementItem = UsageDefaults.getDefaultLimitData();
            Intrinsics.checkNotNullExpressionValue(elementItem, "getDefaultLimitData(...)");
        }

        wizardFragment.setModel(companion.fromContainer(elementItem, this$0.subId));
        wizardFragment.setSettings(DailyUsageAlertModel.Companion.createDefault());
    }
}
