package com.tm.usage.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnedex.widget.R;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.tm.view.charts.UsageBarChart;
import com.tm.usage.UsageFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.netusage.FakeNetworkStats;
import app.usage3.AppUsageItem;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {
    private static void install(Context context, String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, pkg);
    }

    private static List<String> apps(AppUsageActivity activity) {
        AppUsageListAdapter adapter = (AppUsageListAdapter) activity.getAppsListView().getAdapter();
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            AppUsageItem item = (AppUsageItem) adapter.getItem(i);
            apps.add(item.getAppName() + " " + item.getTotalBytes());
        }
        return apps;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheAppsByUsageThenFiltersTheChartBySelectedAppAndSwitchesSubscription() throws Exception {
        UsageFixture fixture = new UsageFixture();
        install(fixture.app, "org.example.video", 10050);
        install(fixture.app, "org.example.mail", 10051);
        install(fixture.app, "org.example.tiny", 10052);
        fixture.stats.add(FakeNetworkStats.MOBILE, 10051, fixture.now, 40_000_000, 10_000_000);
        fixture.stats.add(FakeNetworkStats.MOBILE, 10050, fixture.now, 300_000_000, 20_000_000);
        fixture.stats.add(FakeNetworkStats.MOBILE, 10052, fixture.now, 1000, 0);
        fixture.stats.add(FakeNetworkStats.WIFI, 10051, fixture.now, 7_000_000, 1_000_000);
        // As the usage screen's tile opens it.
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class,
                AppUsageActivity.Companion.createIntentDefault(AppUsageActivity.Companion, fixture.app, false, 2, null)).setup().get();
        UsageFixture.await(() -> !apps(activity).isEmpty());

        // Largest first; apps of 1 MB or less wait behind the footer.
        assertEquals(List.of("video 320000000", "mail 50000000"), apps(activity));
        View header = row(activity.getAppsListView(), 0);
        assertEquals("370 MB", UsageFixture.text(header, R.id.text));
        View footer = ((android.view.ViewGroup) row(activity.getAppsListView(), 3)).getChildAt(0);
        assertEquals("Show apps with little usage", ((TextView) footer).getText().toString());
        footer.performClick();
        assertEquals(List.of("video 320000000", "mail 50000000", "tiny 1000"), apps(activity));

        // Selecting mail stacks its share apart from the other apps' in today's bar.
        row(activity.getAppsListView(), 2).performClick();
        ShadowLooper.idleMainLooper();
        IBarDataSet bars = activity.<UsageBarChart>findViewById(R.id.usage_chart_details).getData().getDataSetByIndex(0);
        BarEntry today = null;
        for (int i = 0; i < bars.getEntryCount(); i++) {
            if (bars.getEntryForIndex(i).getVal() > 0) {
                today = bars.getEntryForIndex(i);
            }
        }
        assertEquals(50_000_000f, today.getVals()[0], 1f);
        assertEquals(320_001_000f, today.getVals()[1], 1f);

        // Wi-Fi usage per app.
        ((Spinner) activity.findViewById(R.id.spinner_usage_type)).setSelection(1);
        UsageFixture.await(() -> apps(activity).equals(List.of("mail 8000000")));
        assertEquals(List.of("mail 8000000"), apps(activity));
        assertEquals("8 MB", UsageFixture.text(row(activity.getAppsListView(), 0), R.id.text));
        // Today, in two-hour bars.
        activity.getPeriodSelector().<Spinner>findViewById(R.id.period_spinner).setSelection(0);
        UsageBarChart chart = activity.findViewById(R.id.usage_chart_details);
        UsageFixture.await(() -> chart.getData().getXValCount() == 12 + 2);
        assertEquals(12 + 2, chart.getData().getXValCount());
        assertEquals(List.of("mail 8000000"), apps(activity));
    }

    @Test
    public void withoutUsageAccessTheWarningLeadsToItsSetting() {
        UsageFixture fixture = new UsageFixture();
        shadowOf(fixture.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), fixture.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        View warning = activity.findViewById(R.id.nougat_permission_warning);

        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Allow usage access so the app can show the data used by each app.", UsageFixture.text(warning, R.id.alertMessage));
        assertEquals("Open settings", UsageFixture.text(warning, R.id.alertActionRight));
        warning.findViewById(R.id.alertActionRight).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theDailyAlertOpensTodaysMobileUsage() throws Exception {
        UsageFixture fixture = new UsageFixture();
        install(fixture.app, "org.example.mail", 10051);
        fixture.stats.add(FakeNetworkStats.MOBILE, 10051, fixture.now, 40_000_000, 10_000_000);
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class,
                AppUsageActivity.Companion.createIntent(fixture.app, true)).setup().get();
        UsageBarChart chart = activity.findViewById(R.id.usage_chart_details);
        UsageFixture.await(() -> chart.getData() != null && chart.getData().getXValCount() == 12 + 2);

        assertEquals(12 + 2, chart.getData().getXValCount());
        assertEquals("Carrier A", activity.getSubscriptionSpinner().getSelectedItem().toString());
        assertEquals(List.of("mail 50000000"), apps(activity));
    }
}
