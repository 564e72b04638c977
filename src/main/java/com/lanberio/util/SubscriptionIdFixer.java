/*
 * Runs versioned update steps once after the app's version code rises, and carries one step that
 * gives data plans lacking a subscription id the default id. applyUpdates compares the current
 * code with the stored one, calls runUpdateSteps for that range, then always stores the current
 * code. runUpdateSteps first sets the wizard and What's New flags, then runs the matching steps in
 * list order. SubscriptionFixRef calls runSubscriptionFix to reach the private fix.
 */
package com.lanberio.util;

import android.os.Build;
import android.telephony.SubscriptionManager;

import datausage.UsageManager;
import app.eventengine.Monitor;
import app.prefs.AppPrefs;
import app.usage.DataPlan;
import app.usage.Plan;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscriptionIdFixer {
    private final List updateSteps;

    // Lets SubscriptionFixRef reach the private fix.
    public static void runSubscriptionFix(SubscriptionIdFixer fixer) {
        fixer.applySubscriptionFix();
    }

    private final void applySubscriptionFix() {
        // SubscriptionManager.getDefaultSubscriptionId exists only from API 24, so on older
        // devices the step does nothing.
        if (Build.VERSION.SDK_INT >= 24) {
            UsageManager.withInstance(SubscriptionIdFixer::assignDefaultSubscriptionIds);
        }
    }

    // Plans without a subscription id (-1) get the default subscription id.
    private static final void assignDefaultSubscriptionIds(UsageManager limits) {
        List plans = limits.getNonRoamingList();
        Iterator iterator = plans.iterator();

        while (iterator.hasNext()) {
            // Elements are cast to DataPlan, so the list must hold only DataPlan objects.
            Plan plan = (DataPlan) iterator.next();
            if (plan.getSubId() == -1) {
                plan.setSubId(SubscriptionManager.getDefaultSubscriptionId());
            }
        }

        // The whole list is saved back, including plans that already had an id.
        limits.saveUsages(plans);
    }

    public SubscriptionIdFixer() {
        // The step for version code 998 carries the subscription fix as its action. List order is
        // the order in which runUpdateSteps runs the matching steps.
        List steps = CollectionsKt.listOf(new UpdateStep[]{
                new UpdateStep("10.0.0", 998, null, false, new SubscriptionFixRef(this), 12, null),
                new UpdateStep("13.2.0", 1194, null, false, null, 28, null),
                UpdateStep.Companion.create("13.3.1", 1208, "13.3.0", 1206)});
        this.updateSteps = steps;
    }


    public final void applyUpdates(int currentVersionCode) {
        int storedVersionCode = AppPrefs.getAppVersionCode();
        // With stored 1194 and current 1208, only the 1208 step runs. An equal or lower code runs
        // nothing, yet the current code is still stored, so a downgrade lowers the stored value.
        if (currentVersionCode > storedVersionCode) {
            this.runUpdateSteps(storedVersionCode, currentVersionCode, this.updateSteps);
        }
        AppPrefs.setAppVersionCode(currentVersionCode);

    }

    // Whether to show What's New after an update from versionCode: decided by the step with the
    // highest version code; true when there are no steps.
    public final boolean shouldShowWhatsNew(int versionCode, List updateSteps) {
        Iterator it = updateSteps.iterator();
        UpdateStep latestStep = (UpdateStep) (!it.hasNext() ? null : it.next());
        if (it.hasNext()) {
            int latestVersionCode = latestStep.getVersionCode();
            do {
                UpdateStep step = (UpdateStep) it.next();
                int stepVersionCode = step.getVersionCode();
                // The strict comparison keeps the first of several steps with equal codes.
                if (latestVersionCode < stepVersionCode) {
                    latestStep = step;
                    latestVersionCode = stepVersionCode;
                }
            } while (it.hasNext());
        }

        UpdateStep latestUpdate = latestStep;
        if (latestUpdate != null) {
            // With the steps built here, the 1208 step decides for any versionCode.
            return latestUpdate.showsWhatsNew(versionCode);
        }

        return true;
    }

    // Runs the steps with fromVersion < version code <= toVersion; stops at the first failure.
    public final void runUpdateSteps(int fromVersion, int toVersion, List updateSteps) {
        AppPrefs.setWizardShow(false);
        // This is decided from all steps before the range check, so it is set even when
        // fromVersion equals toVersion.
        AppPrefs.setShowWhatsNew(this.shouldShowWhatsNew(fromVersion, updateSteps));
        if (fromVersion < toVersion) {
            List pendingSteps = new ArrayList();

            for (Object element : updateSteps) {
                UpdateStep step = (UpdateStep) element;
                int stepVersionCode = step.getVersionCode();
                // fromVersion + 1 <= code means strictly greater. From 998 to 1208, the 1194 and
                // 1208 steps run, but not 998.
                if (fromVersion + 1 <= stepVersionCode && stepVersionCode <= toVersion) {
                    pendingSteps.add(element);
                }
            }

            Iterator iterator = pendingSteps.iterator();

            while (iterator.hasNext()) {
                UpdateStep step = (UpdateStep) iterator.next();

                try {
                    step.applyOperation();
                } catch (Exception e) {
                    // Later steps are skipped, but applyUpdates still stores the new version code
                    // afterward, so the skipped steps are not retried on the next start.
                    Monitor.logError(e);
                    return;
                }
            }
        }
    }


}
