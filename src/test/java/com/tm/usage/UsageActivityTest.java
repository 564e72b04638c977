package com.tm.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.evnedex.widget.R;
import com.tm.usage.apps.AppUsageActivity;
import com.tm.usage.map.UsageMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.netusage.FakeNetworkStats;

@RunWith(RobolectricTestRunner.class)
public class UsageActivityTest {
    private static View page(UsageActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UsageFragment && title.equals(((UsageFragment) fragment).getTitle())) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void overviewShowsTheCycleTotalsAgainstTheLimitTheRoamingTabAndOpensTheOtherScreens() throws Exception {
        UsageFixture fixture = new UsageFixture();
        fixture.stats.add(FakeNetworkStats.MOBILE, 10010, fixture.now, 600_000_000, 150_000_000);
        fixture.stats.add(FakeNetworkStats.WIFI, 10010, fixture.now, 7_000_000, 1_000_000);
        fixture.stats.addRoaming(10010, fixture.now, 20_000_000, 5_000_000);
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class).setup().get();
        View home = page(activity, "Home");
        View roaming = page(activity, "Roaming");
        View mobile = home.findViewById(R.id.cardData);
        UsageFixture.await(() -> UsageFixture.text(mobile, R.id.textLeft).contains("750"));

        assertEquals("750 MB USED", UsageFixture.text(mobile, R.id.textLeft));
        assertEquals("of 1 GB", UsageFixture.text(mobile, R.id.textRight));
        assertEquals(75, ((ProgressBar) mobile.findViewById(R.id.usageProgress)).getProgress());
        assertEquals("Carrier A", UsageFixture.text(mobile, R.id.subscriptionName));
        assertEquals("Mobile data", UsageFixture.text(mobile, R.id.text));
        assertEquals("8 MB USED", UsageFixture.text(home.findViewById(R.id.cardWifi), R.id.textLeft2));
        // The SIM's billing cycle, not the Wi-Fi entry's, fills the cycle view.
        assertEquals("Carrier A", UsageFixture.text(home.findViewById(R.id.billingcycleSim1), R.id.subscriptionName));
        // Roaming tab: only the roaming buckets, no Wi-Fi card.
        assertEquals("25 MB USED", UsageFixture.text(roaming.findViewById(R.id.cardData), R.id.textLeft2));
        assertEquals(View.GONE, roaming.findViewById(R.id.cardWifi).getVisibility());

        mobile.findViewById(R.id.showDetailsButton).performClick();
        // Lets ButterKnife's click debouncing enable clicks again for the tests after this one.
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(UsageFixture.SUB_ID, details.getIntExtra("EXTRA_SUBSCRIPTION", 0));
        home.findViewById(R.id.tile_launch_apps).findViewById(R.id.primary_action).performClick();
        assertEquals(AppUsageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tile_launch_map).findViewById(R.id.primary_action).performClick();
        assertEquals(UsageMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.tabs).isShown());
    }
}
