package com.tm.usage;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSubscriptionManager;

import app.netusage.FakeNetworkStats;
import app.prefs.AppPrefs;
import app.prefs.EulaPrefs;
import app.usage.DataPlan;
import datausage.UsageManager;
import device.services.ServiceLocator;
import device.services.ServiceLocatorBuilder;
import ixnebex.IxneBexContext;

/**
 * The state of a user past the first-run chain (EULA accepted, permissions granted, wizard done)
 * with one SIM (id 3, "Carrier A") whose plan starts on the 1st with a 1 GB limit, and the
 * platform's network stats answered by a FakeNetworkStats.
 */
public final class UsageFixture {
    public static final int SUB_ID = 3;
    public static final long LIMIT = 1_000_000_000L;
    public final Application app = RuntimeEnvironment.getApplication();
    public final FakeNetworkStats stats = new FakeNetworkStats();
    public final long now = System.currentTimeMillis();

    public UsageFixture() {
        Shadows.shadowOf(app).grantPermissions(IxneBexContext.Permissions.getMissingPermissions());
        EulaPrefs.setEulaAccepted(true);
        AppPrefs.setWizardShow(false);
        AppPrefs.setShowWhatsNew(false);
        Shadows.shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(SUB_ID)
                        .setDisplayName("Carrier A").setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SUB_ID);
        Shadows.shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, stats.manager(app));
        // The SDK's service locator is built once per process: point it at this test's application.
        ServiceLocator.setInstance(null);
        new ServiceLocatorBuilder().configure(app);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        DataPlan plan = new DataPlan();
        plan.setSubId(SUB_ID);
        plan.setStartTime(first.getTimeInMillis());
        plan.setLimit(LIMIT);
        UsageManager.withInstance(manager -> manager.saveUsages(new ArrayList<>(Collections.singletonList(plan))));
    }

    /**
     * Runs the main looper (and its clock) until the condition holds: the usage loads run on background threads
     * and post their results to it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replaceAll("\\p{Zs}", " ");
    }
}
