package com.tm.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.lanberio.util.SystemServices;

import app.prefs.AppPrefs;
import app.usage.DataPlan;
import app.usage.Plan;
import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;
import datausage.UsageManager;

/**
 * The setup wizard of the first start: billing cycle, data limit, warning and daily alert per SIM,
 * saved as the data plans the usage screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    private static Activity open(Intent intent) {
        Activity wizard = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    private static List<DataPlan> savedPlans() {
        List<DataPlan> plans = new ArrayList<>();
        UsageManager.withInstance(manager -> plans.addAll(manager.getLimitsData()));
        return plans;
    }

    @Test
    public void doneSavesTheLimitWarningBillingDayAndDailyAlertAndOpensTheUsageScreen() {
        AppPrefs.setWizardShow(true);
        Activity wizard = open(SetupWizardActivity.oobeIntent(RuntimeEnvironment.getApplication()));

        // Monthly cycle starting on the 15th, a 5 GB limit, a warning at 80 %, the daily alert.
        ((Spinner) wizard.findViewById(R.id.spinner_start_day_monthly)).setSelection(14);
        ShadowLooper.idleMainLooper();
        EditText limit = wizard.findViewById(R.id.et_data);
        // No limit set yet.
        assertEquals("0", limit.getText().toString());
        limit.setText("5");
        wizard.findViewById(R.id.rb_data_type_gb).performClick();
        ShadowLooper.idleMainLooper();
        ((CompoundButton) wizard.findViewById(R.id.switch_alarm_data)).setChecked(true);
        ((SeekBar) wizard.findViewById(R.id.sb_alarm)).setProgress(80);
        ((CompoundButton) wizard.findViewById(R.id.switch_alarm_dailydata)).setChecked(true);
        ShadowLooper.idleMainLooper();
        wizard.findViewById(R.id.secondary_button).performClick();
        ShadowLooper.idleMainLooper();

        List<DataPlan> plans = savedPlans();
        assertEquals(1, plans.size());
        DataPlan plan = plans.get(0);
        assertEquals(5_000_000_000L, plan.getLimit());
        assertEquals(80, plan.getWarnPercent());
        assertEquals(Plan.PeriodType.MONTH, plan.getPeriodType());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(plan.getStartTime());
        assertEquals(15, start.get(Calendar.DAY_OF_MONTH));
        assertTrue(plan.getStartTime() <= System.currentTimeMillis());
        assertTrue(DailyUsageAlertModel.Companion.createDefault().isEnabled());
        assertFalse(AppPrefs.isWizardShow());
        assertTrue(wizard.isFinishing());
        assertEquals(UsageActivity.class.getName(),
                Shadows.shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        // Opened again, the wizard shows what was saved.
        Activity again = open(SetupWizardActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
        assertEquals("5", ((EditText) again.findViewById(R.id.et_data)).getText().toString());
        assertEquals(14, ((Spinner) again.findViewById(R.id.spinner_start_day_monthly)).getSelectedItemPosition());
        assertEquals(80, ((SeekBar) again.findViewById(R.id.sb_alarm)).getProgress());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_alarm_data)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_alarm_dailydata)).isChecked());
    }

    @Test
    public void cancelOutsideTheFirstStartClosesWithoutSaving() {
        Activity wizard = open(SetupWizardActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
        assertEquals(wizard.getString(R.string.settings_delete_cancel),
                ((android.widget.TextView) wizard.findViewById(R.id.primary_button)).getText().toString());

        ((EditText) wizard.findViewById(R.id.et_data)).setText("7");
        wizard.findViewById(R.id.primary_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(wizard.isFinishing());
        for (DataPlan plan : savedPlans()) {
            assertTrue(plan.getLimit() != 7_000_000_000L);
        }
        assertNull(Shadows.shadowOf(wizard).getNextStartedActivity());
    }

    @Test
    public void withTwoSimsEachSimGetsItsOwnPage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Shadows.shadowOf(SystemServices.getTelephonyManager()).setPhoneCount(2);
        Shadows.shadowOf(SystemServices.getSubscriptionManager()).setActiveSubscriptionInfos(
                sim(7, 1, "Work"), sim(3, 0, "Home"));
        Activity wizard = open(SetupWizardActivity.oobeIntent(RuntimeEnvironment.getApplication()));

        TabLayout tabs = wizard.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        // Ordered by slot: the SIM in slot 0 first.
        assertEquals("Home (Carrier 3)", tabs.getTabAt(0).getText().toString());

        ViewPager pager = wizard.findViewById(R.id.view_pager);
        ((EditText) pager.getChildAt(0).findViewById(R.id.et_data)).setText("2");
        pager.getChildAt(0).findViewById(R.id.rb_data_type_gb).performClick();
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((EditText) pager.getChildAt(1).findViewById(R.id.et_data)).setText("700");
        pager.getChildAt(1).findViewById(R.id.rb_data_type_mb).performClick();
        wizard.findViewById(R.id.secondary_button).performClick();
        ShadowLooper.idleMainLooper();

        List<DataPlan> plans = savedPlans();
        assertEquals(2, plans.size());
        assertEquals(3, plans.get(0).getSubId());
        assertEquals(2_000_000_000L, plans.get(0).getLimit());
        assertEquals(7, plans.get(1).getSubId());
        assertEquals(700_000_000L, plans.get(1).getLimit());
    }

    private static SubscriptionInfo sim(int id, int slot, String name) {
        return ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot)
                .setDisplayName(name).setCarrierName("Carrier " + id).buildSubscriptionInfo();
    }
}
