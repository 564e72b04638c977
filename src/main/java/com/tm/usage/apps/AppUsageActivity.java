/*
 * Shows per-app data usage for one subscription and period, with a bar chart and total in the list
 * header and the apps below. onCreate binds the views, builds the presenter, wires the
 * subscription spinner, list adapter, header chart and period selector, and picks the initial
 * subscriber from the launch intent. User input from the period selector, spinner and list rows
 * goes to the presenter. The presenter answers through the AppUsageView methods, which update the
 * list, chart, total, spinner and progress bar. onStart and onStop start and stop the presenter,
 * and onStart also refreshes the usage-access warning.
 */
package com.tm.usage.apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import stats.CellInfoTransformer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.google.android.material.snackbar.Snackbar;
import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;
import com.tm.usage.SdkVersionChecks;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.SubscriptionHelper;
import com.lanberio.util.TimeSpan;
import com.tm.view.LabelTextView;
import com.tm.view.MaterialProgressBar;
import com.tm.view.PeriodSelectorView;
import com.tm.view.charts.UsageBarChart;
import com.ixvoza.app.common.view.BottomAlertView;

import app.chart.HapticChartFeedback;

import gb.ListDividerDecoration;
import navigation.Navigation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import model.PeriodType;
import model.RoamingOption;
import model.StatsSource;
import model.SubscriberInfo;
import model.SubscriptionAdapter;

import app.usage3.AppUsageItem;
import app.usage3.UsageCallback;

import app.permission2.ActivityLauncher;

import app.usage4.TechnologyUsageUseCase;
import app.usage4.UsageProvider;
import app.usage4.UsageProviderFactory;

public final class AppUsageActivity extends BaseActivity
    implements AppUsageView, PeriodSelectorView.UsagePeriodListener {

  /**
   * Single shared instance; the presenter setup in onCreate and callers building launch intents go
   * through it.
   */
  public static final Companion Companion = new Companion();

  /**
   * The bound views are filled by ButterKnife.bind in onCreate and cleared by the binding's
   * unbind, so they are null outside that window; the getters near the end read them.
   */
  @BindView(R.id.app_list) public RecyclerView appsListView;

  @BindView(R.id.period_selector_usage)
  public PeriodSelectorView periodSelector;

  @BindView(R.id.progress_bar) public MaterialProgressBar progressBar;

  @BindView(R.id.spinner_usage_type) public Spinner subscriptionSpinner;

  @BindView(R.id.apps_empty) public TextView textEmptyState;

  @BindView(R.id.nougat_permission_warning) public BottomAlertView warningLayout;

  // --- Presenter ---
  private UsageCallback presenter;

  /**
   * Created in onCreate; holds the major apps, the chart header and, when there are minor apps,
   * the footer.
   */
  private AppUsageListAdapter appsListAdapter;
  /**
   * Backs the spinner; onSubscriptionSelected maps a spinner position back to an item through it.
   */
  private SubscriptionAdapter subscriptionAdapter;

  // Chart and view
  private UsageBarChart usageChart;
  /**
   * This field and the chart are set in setupListHeader, so every view callback that uses them
   * checks for null first.
   */
  private LabelTextView totalUsageView;
  private View minorAppsFooter;

  /**
   * Resolved on first getValue, so getResources is only called once the activity has its context;
   * the first read comes from applyChartColors during onCreate.
   */
  private final Lazy appFilterColors =
      LazyKt.lazy(() -> CollectionsKt.listOf(new Integer[]{
          getResources().getColor(R.color.accent),
          getResources().getColor(R.color.colorChartX)}));

  private final Lazy appFilterHighlightColors =
      LazyKt.lazy(() -> CollectionsKt.listOf(new Integer[]{
          getResources().getColor(R.color.usage_highlight_0),
          getResources().getColor(R.color.colorChartText)}));

  private final Lazy subscriptionColors =
      LazyKt.lazy(() -> CollectionsKt.listOf(new Integer[]{
          getResources().getColor(R.color.accent),
          getResources().getColor(R.color.accent_light)}));

  private final Lazy subscriptionHighlightColors =
      LazyKt.lazy(() -> CollectionsKt.listOf(new Integer[]{
          getResources().getColor(R.color.usage_highlight_0),
          getResources().getColor(R.color.usage_highlight_1)}));

  /**
   * The Lazy fields are raw, so each getter casts the value back to the list of color ints given
   * to the chart.
   */
  private final List getAppFilterColors() {
    return (List) this.appFilterColors.getValue();
  }

  private final List getSubscriptionColors() {
    return (List) this.subscriptionColors.getValue();
  }

  private final List getAppFilterHighlightColors() {
    return (List) this.appFilterHighlightColors.getValue();
  }

  private final List getSubscriptionHighlightColors() {
    return (List) this.subscriptionHighlightColors.getValue();
  }

  // Minor apps, added to the list when the footer is clicked
  private List minorApps = new ArrayList();

  /**
   * Handed to ShowPermissionsAction in onStart when usage access is missing.
   */
  private final ActivityLauncher permissionChecker =
      new ActivityLauncher(this, AppUsageActivity.class);

  /**
   * Forwards the new period to the presenter, then clears the chart if the header has already been
   * built.
   */
  @Override
  public void onPeriodSelected(PeriodType periodType) {
    this.presenter.onPeriodTypeSelected(periodType);
    if (this.usageChart != null) {
      this.usageChart.clearData();
    }
  }

  /**
   * Receives the row position that bindAppViewHolder wraps in Navigation, looks up that row's item
   * and passes both the position and the app uid to the presenter.
   */
  private final Navigation.Destination itemClickListener = (view, position) -> {
    AppUsageItem item = (AppUsageItem) this.appsListAdapter.getItem(position);
    this.presenter.onAppSelected(position, item.getUid());
  };

  /**
   * Captures the current layout under main_content so the visibility changes made right after this
   * call are animated.
   */
  private final void beginChartTransition() {
    TransitionManager.beginDelayedTransition((ViewGroup) this.findViewById(R.id.main_content),
        new AutoTransition());
  }

  /**
   * The header and footer are inflated against the list for layout params but not attached; the
   * header goes into the adapter now, while the footer is only added or removed later by showApps.
   */
  private final void setupListHeader(RecyclerView listView,
      AppUsageListAdapter listAdapter) {
    View header = this.getLayoutInflater().inflate(R.layout.elem_chart_list_header, listView, false);
    this.usageChart = (UsageBarChart) header.findViewById(R.id.usage_chart_details);
    this.totalUsageView = (LabelTextView) header.findViewById(R.id.usage_total);
    // Starts in subscription colors until showChartData reports a mode.
    this.applyChartColors(AppUsageMode.SUBSCRIPTIONS);
    HapticChartFeedback feedback = new HapticChartFeedback(this);
    feedback.attachChart(this.usageChart);
    View footer = this.getLayoutInflater().inflate(R.layout.elem_app_usage_footer, listView, false);
    this.minorAppsFooter = footer;
    footer.setOnClickListener(view -> this.updateMinorAppsFooter());
    listAdapter.addHeader(header);
  }

  /**
   * Does nothing before the header exists; each mode sets both the bar colors and the highlight
   * colors so they never mix between modes.
   */
  private final void applyChartColors(AppUsageMode mode) {
    if (this.usageChart != null) {
      switch (mode) {
        case SUBSCRIPTIONS:
          this.usageChart.setColors(this.getSubscriptionColors());
          this.usageChart.setHighlightColors(this.getSubscriptionHighlightColors());
          break;
        case APP_FILTER:
          this.usageChart.setColors(this.getAppFilterColors());
          this.usageChart.setHighlightColors(this.getAppFilterHighlightColors());
          break;
        default:
          break;
      }
    }
  }

  /**
   * hasUsage is taken before setItems, so it reflects the previous data. Visibility only changes
   * when the list goes between empty and non-empty. For example, 3 rows before and 0 major plus 0
   * minor now shows the empty text. 0 rows before and 2 now shows the list. 3 before and 5 now
   * changes nothing.
   */
  @Override
  public void showApps(List majorApps, List minorApps) {
    boolean hasUsage = this.appsListAdapter.getDataCount() > 0;
    this.appsListAdapter.setItems(majorApps);
    int count = majorApps.size() + minorApps.size();
    if (hasUsage && count == 0) {
      this.beginChartTransition();
      this.getTextEmptyState().setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the list's space in the layout while the empty text
      // shows.
      this.getAppsListView().setVisibility(View.INVISIBLE);
    } else if (!hasUsage && count > 0) {
      this.beginChartTransition();
      this.getAppsListView().setVisibility(View.VISIBLE);
      this.getTextEmptyState().setVisibility(View.GONE);
    }

    // The footer is shown only while there are hidden minor apps to reveal.
    this.minorApps = minorApps;
    if (!minorApps.isEmpty()) {
      this.appsListAdapter.addFooter(this.minorAppsFooter);
    } else {
      this.appsListAdapter.removeFooter(this.minorAppsFooter);
    }
  }

  /**
   * Appends the minor apps after the major rows and removes the footer, so a second click cannot
   * append them again.
   */
  private final void updateMinorAppsFooter() {
    this.appsListAdapter.addItems(this.minorApps);
    this.appsListAdapter.removeFooter(this.minorAppsFooter);
  }

  /**
   * Colors are switched before the data is drawn, so the bars use the palette of the reported
   * mode.
   */
  @Override
  public void showChartData(PeriodType selectedPeriod,
      List chartData, AppUsageMode mode) {
    if (this.usageChart != null) {
      this.applyChartColors(mode);
      this.usageChart.showUsage(chartData, selectedPeriod);
    }

  }

  /**
   * Skipped until the header holds the total label.
   */
  @Override
  public void showTotalUsage(long bytes) {
    if (this.totalUsageView != null) {
      this.totalUsageView
          .setText(DataFormatter.formatBytesToString(this, bytes, 1));
    }

  }

  @Override
  public void selectApp(int position) {
    this.appsListAdapter.selectItem(position);
  }

  @Override
  public void onTimeSpanSelected(TimeSpan timeSpan,
      boolean isCurrent) {
    this.getPeriodSelector().setTimeSpan(timeSpan, isCurrent);
  }

  /**
   * Replaces the spinner contents before selecting the index the presenter chose; a changed
   * selection can come back through onSubscriptionSelected.
   */
  @Override
  public void showSubscriptions(List subscriptions,
      int selected) {
    this.subscriptionAdapter.setSubscriptions(subscriptions);
    this.getSubscriptionSpinner().setSelection(selected);
  }

  @Override
  public void setNextPeriodVisible(boolean visible) {
    this.getPeriodSelector().setNextVisible(visible);
  }

  /**
   * The period type argument is dropped; only the presenter's onNextPeriod is called.
   */
  @Override
  public void onNextPeriod(PeriodType periodType) {
    this.presenter.onNextPeriod();
  }

  @Override
  public void setPreviousPeriodVisible(boolean visible) {
    this.getPeriodSelector().setPreviousVisible(visible);
  }

  /**
   * Same forwarding as onNextPeriod, followed by clearing the chart when it exists.
   */
  @Override
  public void onPreviousPeriod(PeriodType periodType) {
    this.presenter.onPreviousPeriod();
    if (this.usageChart != null) {
      this.usageChart.clearData();
    }

  }

  /**
   * GONE rather than INVISIBLE, so the hidden bar takes no space.
   */
  @Override
  public void setProgressVisible(boolean visible) {
    int visibility;
    if (visible) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }

    this.getProgressBar().setVisibility(visibility);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_app_usage);
    // Binding must come before any getter below, since they all return the bound views.
    ButterKnife.bind(this);
    SubscriptionHelper subscriptionHelper = new SubscriptionHelper();
    StatsSource statsSource = new StatsSource(this, subscriptionHelper);
    UsageProvider repository = UsageProviderFactory.create();
    TechnologyUsageUseCase useCase = new TechnologyUsageUseCase(repository);
    CellInfoTransformer transformer = new CellInfoTransformer(this);
    RoamingOption roamingOption = new RoamingOption(false);
    // Written by Companion.createIntent; false when the extra is absent.
    boolean mobileToday = this.getIntent().getBooleanExtra("EXTRA_MOBILE_TODAY", false);
    SubscriberInfo defaultSubscriber = statsSource.getDefaultSubscription();
    // With the extra set, the first active SIM subscription is used, falling back to the default;
    // otherwise the default is used directly.
    SubscriberInfo initialSubscriber = mobileToday
        ? Companion.resolveSubscription(Companion, statsSource)
        : defaultSubscriber;
    this.presenter = new AppUsagePresenter(this, statsSource, roamingOption,
        initialSubscriber, useCase, transformer);
    this.subscriptionAdapter = new SubscriptionAdapter(this);
    this.getSubscriptionSpinner().setAdapter(this.subscriptionAdapter);

    List usageList = new ArrayList(0);
    this.appsListAdapter =
        new AppUsageListAdapter(this, usageList, this.itemClickListener);
    this.getAppsListView().setAdapter(this.appsListAdapter);
    this.getAppsListView().setLayoutManager(new LinearLayoutManager(this));
    this.getAppsListView().addItemDecoration(new ListDividerDecoration(this));
    // Needs the adapter created above, because the header is added to it.
    this.setupListHeader(this.getAppsListView(), this.appsListAdapter);
    this.getPeriodSelector().setPeriodListener(this);
    // Before Nougat the day period is hidden and the method returns early, so selectFirstPeriod is
    // never reached there.
    if (!SdkVersionChecks.isAndroidNougatOrLater()) {
      this.getPeriodSelector().setHideDayPeriod(true);
      return;
    }
    // Listener and presenter are already set, so anything selectFirstPeriod triggers reaches a
    // presenter.
    if (mobileToday) {
      this.getPeriodSelector().selectFirstPeriod();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    this.enableHomeUp();
    this.presenter.onStart();
    // Checked on every start, so the banner goes away after access is granted elsewhere and the
    // user comes back.
    if (!ActivityLauncher.hasUsageAccess()) {
      this.getWarningLayout().showWithAction(new ShowPermissionsAction(this.permissionChecker));
    } else {
      this.getWarningLayout().hide();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with presenter.onStart in onStart.
    this.presenter.onStop();
  }

  @OnItemSelected(R.id.spinner_usage_type)
  public final void onSubscriptionSelected(int position) {
    SubscriberInfo item = this.subscriptionAdapter.getItem(position);
    this.presenter.onSubscriptionSelected(item);
  }

  @Override
  public void showError() {
    // A short message anchored to the main content view.
    Snackbar.make(this.findViewById(R.id.main_content), R.string.app_usage_error, Snackbar.LENGTH_SHORT)
        .show();
  }

  @Override
  public SectionHost.Section currentSection() {
    return SectionHost.Section.USAGE;
  }

  /**
   * These getters return null before bind and after unbind.
   */
  public final RecyclerView getAppsListView() {
    return this.appsListView;
  }

  public final PeriodSelectorView getPeriodSelector() {
    return this.periodSelector;
  }

  public final MaterialProgressBar getProgressBar() {
    return this.progressBar;
  }

  public final Spinner getSubscriptionSpinner() {
    return this.subscriptionSpinner;
  }

  public final TextView getTextEmptyState() {
    return this.textEmptyState;
  }

  public final BottomAlertView getWarningLayout() {
    return this.warningLayout;
  }

  /**
   * Has only a private constructor; the Companion field holds the only instance.
   */
  public static final class Companion {

    /**
     * Static entry point to the private lookup, taking the instance explicitly.
     */
    public static final SubscriberInfo resolveSubscription(Companion companion, StatsSource stats) {
      return companion.findActiveSubscription(stats);
    }

    /**
     * When bit value 2 of mask is set, mobileToday is forced to false whatever was passed; mask 2
     * with true gives false, and mask 0 keeps true. The last argument is ignored.
     */
    public static Intent createIntentDefault(Companion companion, Context context, boolean mobileToday,
        int mask, Object unused) {
      if ((mask & 2) != 0) {
        mobileToday = false;
      }

      return companion.createIntent(context, mobileToday);
    }

    // First active subscription of the SIMs, the default one if none is active
    private final SubscriberInfo findActiveSubscription(StatsSource stats) {
      // The loop stops at the first active entry, so with several active SIMs the iteration order
      // of this list decides which one wins.
      Iterable subscriptions = stats.getAvailableSubscriptionsForSIMs();
      Iterator iterator = subscriptions.iterator();
      SubscriberInfo active = null;
      while (iterator.hasNext()) {
        SubscriberInfo candidate = (SubscriberInfo) iterator.next();
        if (candidate.isActive()) {
          active = candidate;
          break;
        }
      }

      // Covers both an empty list and a list with no active entry.
      if (active == null) {
        return stats.getDefaultSubscription();
      }

      return active;
    }

    /**
     * Carries the extra that onCreate reads to choose the initial subscriber.
     */
    public final Intent createIntent(Context context, boolean defaultMobileToday) {
      Intent intent = new Intent(context, AppUsageActivity.class);
      intent.putExtra("EXTRA_MOBILE_TODAY", defaultMobileToday);
      return intent;
    }

    private Companion() {
    }
  }
}
