package com.tm.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnedex.widget.R;
import com.tm.usage.apps.AppUsageActivity;
import com.tm.usage.map.UsageMapActivity;
import com.tm.wizard.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;

import app.netusage.FakeNetworkStats;
import app.prefs.AppPrefs;
import datausage.UsageManager;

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
        // Without a limit one plain text stands for the used figure.
        assertEquals("8 MB USED", UsageFixture.text(home.findViewById(R.id.cardWifi), R.id.textLeft2));
        assertEquals(View.GONE, home.findViewById(R.id.cardWifi).findViewById(R.id.textLeft).getVisibility());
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

    @Test
    public void hintsAskForUsageAccessAndForALimitAndLeadToWhereTheyAreSet() throws Exception {
        UsageFixture fixture = new UsageFixture();
        UsageManager.withInstance(manager -> manager.saveUsages(null));
        shadowOf(fixture.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), fixture.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class).setup().get();
        View home = page(activity, "Home");
        View limitHint = home.findViewById(R.id.invalid_configuration_hint);
        UsageFixture.await(() -> limitHint.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, limitHint.getVisibility());
        assertEquals("No data plan is set up. Set your billing cycle and data limit to see the usage against them.", UsageFixture.text(limitHint, R.id.message));
        assertEquals("Set up plan", UsageFixture.text(limitHint, R.id.btn_action_primary));
        limitHint.findViewById(R.id.btn_action_primary).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View accessHint = home.findViewById(R.id.usage_access_hint);
        assertEquals(View.VISIBLE, accessHint.getVisibility());
        assertEquals("Allow usage access so the app can read the data used on this device.", UsageFixture.text(accessHint, R.id.message));
        assertEquals("Open settings", UsageFixture.text(accessHint, R.id.btn_action_primary));
        accessHint.findViewById(R.id.btn_action_primary).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The roaming tab asks for neither.
        View roaming = page(activity, "Roaming");
        assertEquals(View.GONE, roaming.findViewById(R.id.invalid_configuration_hint).getVisibility());
        assertEquals(View.GONE, roaming.findViewById(R.id.usage_access_hint).getVisibility());
    }

    @Test
    public void opensOnTheRoamingTabWhileTheDeviceRoams() throws Exception {
        UsageFixture fixture = new UsageFixture();
        shadowOf(fixture.app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void dualSimShowsACardAndACycleForEachSlot() throws Exception {
        UsageFixture fixture = new UsageFixture();
        shadowOf(fixture.app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(4).setDisplayName("Carrier B").setSimSlotIndex(1).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(UsageFixture.SUB_ID).setDisplayName("Carrier A").setSimSlotIndex(0).buildSubscriptionInfo());
        fixture.stats.add(FakeNetworkStats.MOBILE, 10010, fixture.now, 2_000_000, 0);
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class).setup().get();
        View home = page(activity, "Home");
        UsageFixture.await(() -> UsageFixture.text(home.findViewById(R.id.cardDataSim2), R.id.subscriptionName).equals("Carrier B"));

        assertEquals("Carrier A", UsageFixture.text(home.findViewById(R.id.cardData), R.id.subscriptionName));
        assertEquals("Carrier B", UsageFixture.text(home.findViewById(R.id.cardDataSim2), R.id.subscriptionName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardDataSim2).getVisibility());
        assertEquals("Carrier A", UsageFixture.text(home.findViewById(R.id.billingcycleSim1), R.id.subscriptionName));
        assertEquals("Carrier B", UsageFixture.text(home.findViewById(R.id.billingcycleSim2), R.id.subscriptionName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.billingcycleSim2).getVisibility());
    }

    @Test
    public void bannerAsksForThePhoneStatePermissionAndOpensTheAppSettingsOnceRefused() throws Exception {
        UsageFixture fixture = new UsageFixture();
        shadowOf(fixture.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPrefs.setFirstAppStart(false);
        UsageActivity activity = Robolectric.buildActivity(UsageActivity.class).setup().get();
        View banner = activity.findViewById(R.id.bav_permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Open settings", UsageFixture.text(banner, R.id.alertActionRight));
        banner.findViewById(R.id.alertActionRight).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Granted on a later start: the banner goes.
        shadowOf(fixture.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, banner.getVisibility());
    }
}
