/*
 * Runs the data-plan setup wizard, with one page per SIM subscription sorted by slot index and
 * each page backed by a SetupWizardFragment. The buttons only save once the UsageManager callback
 * has set the ready flag. Submitting reads each page's model and settings, then saves the
 * converted plans, the alarm states and one combined daily alert, and starts a sync. When launched
 * through oobeIntent, finishing also clears the wizard flag and opens UsageActivity.
 */
package com.tm.wizard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseActivity
import com.evnedex.widget.R
import com.tm.usage.SdkVersionChecks
import com.tm.usage.UsageActivity
import com.lanberio.util.SimSubscriptionInfo
import com.lanberio.util.SubscriptionHelper
import databinding.SetupWizardBinding
import datausage.UsageManager
import usage.model.WizardHolder
import usage.model.ModelConverter
import app.usage.notification.AlarmStateStore
import app.prefs.AppPrefs
import sync.UsageSync
import app.usage.Plan

class SetupWizardActivity : BaseActivity() {

    companion object {
        /**
         * Only this extra set to true marks the first-run flow; createIntent leaves it out, so
         * oobeActive reads false.
         */
        private const val EXTRA_OOBE_ACTIVE = "com.tm.extra.EXTRA_OOBE_ACTIVE"
        @JvmStatic
        fun oobeIntent(context: Context): Intent = Intent(context, SetupWizardActivity::class.java)
            .putExtra(EXTRA_OOBE_ACTIVE, true)

        fun createIntent(context: Context) = Intent(context, SetupWizardActivity::class.java)
    }

    private lateinit var pagerAdapter: SetupPagerAdapter
    private lateinit var binding: SetupWizardBinding
    private var oobeActive = false
    /**
     * Stays false until the UsageManager callback runs; both buttons check it before submitting,
     * so setup is never saved before then.
     */
    private var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SetupWizardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        oobeActive = intent.getBooleanExtra(EXTRA_OOBE_ACTIVE, false)

        val dataProvider = SubscriptionHelper()
        pagerAdapter = SetupPagerAdapter(supportFragmentManager, dataProvider)

        // Tabs are shown only when hasDualSim, hasMultipleSims and the Nougat check all hold;
        // otherwise the tab strip keeps its layout visibility.
        val useTabs =  dataProvider.hasDualSim() &&
                            dataProvider.hasMultipleSims() &&
                            SdkVersionChecks.isAndroidNougatOrLater()

        binding.viewPager.adapter = pagerAdapter
        UsageManager.withInstance { _ ->
            ready = true
            if (useTabs) {
                binding.content.tabs.visibility = View.VISIBLE
                binding.content.tabs.setupWithViewPager(binding.viewPager)
            }
        }

        // Outside the first-run flow, the primary button only closes the screen. In that flow,
        // once ready, it also saves the pages and moves on to UsageActivity.
        binding.primaryButton.text = if(oobeActive) { getString(R.string.button_skip) } else { getString(R.string.settings_delete_cancel) }
        binding.primaryButton.setOnClickListener {
            if(oobeActive && ready) {
                submitSetup()
                AppPrefs.setWizardShow(false)
                startActivity(Intent(this, UsageActivity::class.java))
            }
            finish()
        }
        // Before ready, a click here does nothing, not even finish.
        binding.secondaryButton.setOnClickListener {
            if(ready) {
                submitSetup()
                if(oobeActive) {
                    AppPrefs.setWizardShow(false)
                    startActivity(Intent(this, UsageActivity::class.java))
                }

                finish()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setToolbar(binding.content.toolbar)
    }

    private inner class SetupPagerAdapter(
        fm: FragmentManager,
        dataProvider: SubscriptionHelper
    ) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Suppress("UNCHECKED_CAST")
        private var subscriptions = dataProvider.subscriptionsOrDefault as List<SimSubscriptionInfo>
        private var fragments: MutableList<Fragment> = ArrayList()
        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Indexes the same slot-sorted order that init used to build fragments, so each title
         * matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence {
            val info = sortedSubscriptions()[position]
            return info.displayName + " (" + info.carrierName + ")"
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        private fun sortedSubscriptions(): List<SimSubscriptionInfo> {
            // sort by increasing slot index
            return subscriptions.sortedWith(compareBy { it.slotIndex })
        }

        /**
         * Must stay below the subscriptions and fragments declarations, because initializers run
         * in source order and fragments would otherwise still be null here.
         */
        init {
            for (subInfo in sortedSubscriptions()) {
                // True only for multiple SIMs on a release before Nougat, and the value is the
                // same for every page.
                val requiresSubidAsArgument =
                    dataProvider.hasMultipleSims() && !SdkVersionChecks.isAndroidNougatOrLater()
                fragments.add(
                    SetupWizardFragment.newInstance(
                        subInfo.subscriptionId, requiresSubidAsArgument
                    )
                )
            }
        }
    }

    private fun submitSetup() {
        val plans: MutableList<Plan> = ArrayList()
        val weekdayAlarms: MutableMap<Long, Boolean> = LinkedHashMap()
        val dailyAlerts: MutableList<DailyUsageAlertModel> = ArrayList()
        for (position in 0 until pagerAdapter.count) {
            // Each page's fragment must implement WizardHolder; otherwise this cast fails.
            val fragment: WizardHolder = pagerAdapter.getItem(position) as WizardHolder
            val managedWeekplan = fragment.model
            val plan = ModelConverter.convert(managedWeekplan)
            plans.add(plan)
            // Keyed by plan id, so two pages with the same id keep only the later alarm state.
            weekdayAlarms.put(plan.id, managedWeekplan.alarm.isEnabled)
            dailyAlerts.add(fragment.settings)
        }

        UsageManager.withInstance {
            it.saveUsages(plans)
        }

        AlarmStateStore.updateAlarms(weekdayAlarms)

        //store bootstrapped settings
        storeResults(dailyAlerts)
        UsageSync(applicationContext).sync()

    }

    private fun storeResults(listsettings : List<DailyUsageAlertModel>) : Unit {
        // ORs every page's enabled flag into one model: pages with false and true give enabled
        // true, and no pages give the seed value false.
        val combinedAlert = listsettings.fold(DailyUsageAlertModel(false)) { aggregate, setting ->
            var enabled = aggregate.isEnabled || setting.isEnabled
            DailyUsageAlertModel(enabled)
        }
        DailyUsageAlertModel.save(combinedAlert)

    }
}
