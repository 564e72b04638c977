/*
 * Detail screen that shows one subscription's usage for a period as a bar chart with a total,
 * acting as the view for a UsageDetailsPresenter. onCreate reads the subscription id, roaming flag
 * and period ordinal from the intent that Companion.createIntent builds. It falls back to the
 * default subscription when the id is unknown, then wires the presenter, spinner adapter, period
 * selector and chart. The presenter starts in onStart, is cancelled in onStop and reports back
 * through the show and set methods here.
 */
package com.tm.usage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.google.android.material.snackbar.Snackbar;
import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;
import com.lanberio.util.SubscriptionHelper;
import com.lanberio.util.TimeSpan;
import com.tm.view.LabelTextView;
import com.tm.view.MaterialProgressBar;
import com.tm.view.PeriodSelectorView;
import com.tm.view.charts.UsageBarChart;

import java.util.List;

import app.chart.HapticChartFeedback;
import app.format.UsageLabelBinder;
import app.usage4.TechnologyUsageUseCase;
import app.usage4.UsageProvider;
import app.usage4.UsageProviderFactory;

import model.PeriodType;
import model.RoamingOption;
import model.StatsSource;
import model.SubscriberInfo;
import model.SubscriptionAdapter;
import app.usagedetails.UsageDetailsPresenter;
import app.usagedetails.UsageDetailsView;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UsageDetailsActivity extends BaseActivity implements PeriodSelectorView.UsagePeriodListener, UsageDetailsView
{
    public static final UsageDetailsActivity.Companion Companion = new UsageDetailsActivity.Companion(null);

    @BindView(R.id.spinner_usage_details_type)
    public Spinner subscriptionSpinner;

    @BindView(R.id.period_selector_usage)
    public PeriodSelectorView periodSelector;

    @BindView(R.id.usage_chart_details)
    public UsageBarChart usageBarChart;

    @BindView(R.id.ltv_total_usage)
    public LabelTextView totalUsage;

    @BindView(R.id.progress_bar)
    public MaterialProgressBar progressBar;

    public UsageDetailsPresenter presenter;
    public SubscriptionAdapter adapter;

    @Override
    public void onPeriodDataLoaded(PeriodType period, List data)
    {
        Intrinsics.checkNotNullParameter(period, "period");
        Intrinsics.checkNotNullParameter(data, "data");

        // The chart draws the loaded entries for the given period type.
        getUsageBarChart().showUsage(data, period);
    }

    @Override
    public void onPreviousPeriod(PeriodType periodType)
    {
        Intrinsics.checkNotNullParameter(periodType, "periodType");

        getPresenter().nextPeriod();
        getUsageBarChart().clearData();
    }

    @Override
    public void onNextPeriod(PeriodType periodType)
    {
        Intrinsics.checkNotNullParameter(periodType, "periodType");

        getPresenter().previousPeriod();
        getUsageBarChart().clearData();
    }

    /**
     * Like the other getters, this throws UninitializedPropertyAccessException when the field is
     * unset, so the return null is never reached. Calling any of them before onCreate has bound
     * the views and set the presenter fails.
     */
    public final SubscriptionAdapter getAdapter()
    {
        SubscriptionAdapter adapter = this.adapter;
        if(adapter != null)
        {
            return adapter;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            return null;
        }
    }

    public final PeriodSelectorView getPeriodSelector()
    {
        PeriodSelectorView periodSelector = this.periodSelector;
        if(periodSelector != null)
        {
            return periodSelector;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("periodSelector");
            return null;
        }
    }

    public final UsageDetailsPresenter getPresenter()
    {
        UsageDetailsPresenter presenter = this.presenter;
        if(presenter != null)
        {
            return presenter;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            return null;
        }
    }

    public final MaterialProgressBar getProgressBar()
    {
        MaterialProgressBar progressBar = this.progressBar;
        if(progressBar != null)
        {
            return progressBar;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            return null;
        }
    }

    public final Spinner getSubscriptionSpinner()
    {
        Spinner subscriptionSpinner = this.subscriptionSpinner;
        if(subscriptionSpinner != null)
        {
            return subscriptionSpinner;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("subscriptionSpinner");
            return null;
        }
    }

    public final LabelTextView getTotalUsage()
    {
        LabelTextView totalUsage = this.totalUsage;
        if(totalUsage != null)
        {
            return totalUsage;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("totalUsage");
            return null;
        }
    }

    public final UsageBarChart getUsageBarChart()
    {
        UsageBarChart usageBarChart = this.usageBarChart;
        if(usageBarChart != null)
        {
            return usageBarChart;
        }
        else
        {
            Intrinsics.throwUninitializedPropertyAccessException("usageBarChart");
            return null;
        }
    }

    public final void setAdapter(SubscriptionAdapter adapter)
    {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.adapter = adapter;
    }

    @Override
    public void showTotalUsage(long usageTotal)
    {
        // A new binder is made on each call and writes the label and the byte count into the
        // totalUsage view.
        UsageLabelBinder totalUsageFormat = new UsageLabelBinder(getTotalUsage(), this);
        totalUsageFormat.setLabel(getString(R.string.usage_details_total));
        totalUsageFormat.setBytes(usageTotal);
    }

    public final void setPresenter(UsageDetailsPresenter presenter)
    {
        Intrinsics.checkNotNullParameter(presenter, "<set-?>");
        this.presenter = presenter;
    }

    @Override
    public void showTimeSpan(TimeSpan timeSpan, boolean isCurrent)
    {
        Intrinsics.checkNotNullParameter(timeSpan, "timeSpan");

        getPeriodSelector().setTimeSpan(timeSpan, isCurrent);
    }

    @Override
    public void showSubscriptions(List subscriptions, int currentSubscription)
    {
        Intrinsics.checkNotNullParameter(subscriptions, "subscriptions");
        getAdapter().setSubscriptions(subscriptions);
        // currentSubscription is a position in the list just set. If it changes the selection, the
        // spinner listener calls selectPeriod, which passes that subscription back to the
        // presenter.
        getSubscriptionSpinner().setSelection(currentSubscription);
    }

    @Override
    public void setNextPeriodVisible(boolean visible)
    {
        getPeriodSelector().setNextVisible(visible);
    }

    @Override
    public void showLoadError()
    {
        // Anchored on R.id.main_content, which the layout must contain for make to find a parent.
        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.main_content), R.string.usage_request_load_error, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void setPreviousPeriodVisible(boolean visible)
    {
        getPeriodSelector().setPreviousVisible(visible);
    }

    @Override
    public void onPeriodSelected(PeriodType periodType)
    {
        Intrinsics.checkNotNullParameter(periodType, "periodType");

        getPresenter().setPeriod(periodType);
    }

    @Override
    public void setProgressVisible(boolean visible)
    {
        // GONE takes the bar out of the layout rather than just making it invisible.
        getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_details);
        ButterKnife.bind(this);
        SubscriptionHelper helper = new SubscriptionHelper();
        StatsSource dataSource = new StatsSource(this, helper);
        // The default subscription is looked up even when the extra is present, because the
        // fallback argument is evaluated first.
        int subscriptionId = this.getIntent().getIntExtra("EXTRA_SUBSCRIPTION", dataSource.getDefaultSubscription().getId());
        boolean roamingUsage = this.getIntent().getBooleanExtra("EXTRA_ROAMING", false);
        // A missing extra gives ordinal 0. createIntent stores period.ordinal(), so fromOrdinal
        // maps it back to the same PeriodType.
        PeriodType period = PeriodType.fromOrdinal(this.getIntent().getIntExtra("EXTRA_PERIOD", 0));
        SubscriberInfo subscription = dataSource.findSubscription(subscriptionId);
        // An unknown id, for example 7 when only ids 1 and 2 exist, is logged and replaced by the
        // default subscription instead of failing.
        if(subscription == null)
        {
            Log.e(this.logTag, "onCreate: subscription with ID '" + subscriptionId + "' not found!");
            subscription = dataSource.getDefaultSubscription();
        }

        // The roaming flag goes to the presenter twice: once wrapped in RoamingOption and once as
        // a plain boolean.
        RoamingOption roamingOption = new RoamingOption(roamingUsage);
        UsageProvider provider = UsageProviderFactory.create();
        Intrinsics.checkNotNullExpressionValue(provider, "buildRepository(...)");
        TechnologyUsageUseCase presenter = new TechnologyUsageUseCase(provider);
        // The local named presenter holds the use case. The actual presenter is the UsagePresenter
        // built here with this activity as its view.
        this.setPresenter(new UsagePresenter(this, presenter, dataSource, roamingOption, subscription, roamingUsage));
        // The period from the intent is applied before the presenter is started in onStart.
        this.getPresenter().setPeriod(period);
        this.setAdapter(new SubscriptionAdapter(this));
        // Links the spinner to its adapter; showSubscriptions later supplies the list.
        this.getSubscriptionSpinner().setAdapter(this.getAdapter());
        this.getPeriodSelector().setPeriodListener(this);
        // The day period is hidden whenever SdkVersionChecks.checks.isAndroidNougatOrLaterCheck()
        // returns false.
        this.getPeriodSelector().setHideDayPeriod(!SdkVersionChecks.checks.isAndroidNougatOrLaterCheck());
        // Two bar colors and then two highlight colors are read from resources, in list order.
        this.getUsageBarChart().setColors(CollectionsKt.listOf((new Integer[]{this.getResources().getColor(R.color.accent), this.getResources().getColor(R.color.accent_light)})));
        this.getUsageBarChart().setHighlightColors(CollectionsKt.listOf((new Integer[]{this.getResources().getColor(R.color.usage_highlight_0), this.getResources().getColor(R.color.usage_highlight_1)})));
        HapticChartFeedback feedback = new HapticChartFeedback(this);
        feedback.attachChart(this.getUsageBarChart());
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        this.enableHomeUp();
        // start runs on every onStart and pairs with cancel in onStop, so work stops while the
        // screen is hidden and restarts when it returns.
        this.getPresenter().start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        this.getPresenter().cancel();
    }

    @Override
    public SectionHost.Section currentSection()
    {
        return SectionHost.Section.USAGE;
    }

    @OnItemSelected
    public final void selectPeriod(int position)
    {
        UsageDetailsPresenter presenter = this.getPresenter();
        SubscriberInfo item = this.getAdapter().getItem(position);
        // getItem must return a subscription here; a null item throws.
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        presenter.setSubscription(item);
    }

    public static final class Companion
    {
        /**
         * The extra keys must match those read in onCreate, and the period travels as its ordinal.
         */
        public final Intent createIntent(Context context, int subscription, PeriodType period, boolean isRoaming)
        {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(period, "period");
            Intent intent = new Intent(context, UsageDetailsActivity.class);
            intent.putExtra("EXTRA_SUBSCRIPTION", subscription);
            intent.putExtra("EXTRA_ROAMING", isRoaming);
            intent.putExtra("EXTRA_PERIOD", period.ordinal());
            return intent;
        }

        private Companion()
        {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker)
        {
            this();
        }
    }
}
