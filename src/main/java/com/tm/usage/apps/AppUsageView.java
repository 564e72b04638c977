package com.tm.usage.apps;

import com.lanberio.util.TimeSpan;

import java.util.List;

import model.PeriodType;

public interface AppUsageView {

    void setNextPeriodVisible(boolean visible);

    void setPreviousPeriodVisible(boolean visible);

    /**
     * Minor apps stay behind an expandable footer until tapped.
     */
    void showApps(List majorApps, List minorApps);

    /**
     * The mode chooses which colour set the chart uses.
     */
    void showChartData(PeriodType pt, List usageItems, AppUsageView.AppUsageMode mode);

    /**
     * Show total usage for a period
     *
     * @param totalUsage total usage for selected period
     */
    void showTotalUsage(long totalUsage);

    /**
     * Select app from list
     *
     * @param appIndex index of app item to select
     */
    void selectApp(int appIndex);

    /**
     * Set selected time span for usage
     *
     * @param timeSpan selected time span for usage
     */
    void onTimeSpanSelected(TimeSpan timeSpan, boolean isCurrent);

    /**
     * Show available subscriptions to select
     *
     * @param subscriptions found subscriptions for usage analysis
     * @param selected      selected subscription index
     */
    void showSubscriptions(List subscriptions, int selected);

    /**
     * Shows or hides the loading indicator.
     */
    void setProgressVisible(boolean visible);

    void showError();

    /**
     * Chart colour scheme: subscription view or single-app filter.
     */
    enum AppUsageMode {
        SUBSCRIPTIONS,
        APP_FILTER
    }
}
