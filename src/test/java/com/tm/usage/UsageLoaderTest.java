package com.tm.usage;

import static org.junit.Assert.assertEquals;

import com.lanberio.util.SubscriptionHelper;
import com.lanberio.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.usage4.ObservableUsageQuery;
import app.usage4.UsageProvider;
import app.usage4.UseCase;
import app.usagescreen.UsageView;
import model.RoamingOption;
import model.StatsSource;
import tasks.Subscription;

@RunWith(RobolectricTestRunner.class)
public class UsageLoaderTest {
    /** Keeps each load it is asked for, running none. */
    private static final class HeldQuery extends ObservableUsageQuery {
        final List<boolean[]> loads = new ArrayList<>();

        HeldQuery() {
            super(null);
        }

        @Override
        public Subscription observeUsage(TimeSpan range, boolean roaming, UsageProvider.NetworkType type, String query, UseCase.UseCaseCallback callback) {
            boolean[] cancelled = {false};
            loads.add(cancelled);
            return () -> cancelled[0] = true;
        }
    }

    @Test
    public void leavingTheScreenCancelsEveryLoadItStarted() {
        UsageFixture fixture = new UsageFixture();
        HeldQuery query = new HeldQuery();
        UsageView view = new UsageView() {
            @Override public void showMobileDetails(UsageUpdate update) { }
            @Override public void showWifiDetails(UsageUpdate update) { }
            @Override public void showBillingDetails(SubscriptionUsage details) { }
            @Override public void setInvalidConfigurationHintVisible(boolean visible) { }
            @Override public void setUsageAccessHintVisible(boolean visible) { }
        };
        UsageLoader loader = new UsageLoader(view, new StatsSource(fixture.app, new SubscriptionHelper()), query, new RoamingOption(false), false);
        loader.start();
        loader.cancel();

        // Wi-Fi, the SIM, and the SIM again over the current plan: a result after the view is gone
        // would reach unbound views.
        assertEquals(3, query.loads.size());
        for (boolean[] cancelled : query.loads) {
            assertEquals(true, cancelled[0]);
        }
    }
}
