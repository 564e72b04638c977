/*
 * Base receiver shared by both traffic widgets. onReceive stores the latest Context and updates
 * consent. For the three listed actions it either refreshes the shared WidgetUpdater or, the first
 * time, builds it inside MonitorApi.requestCurrent. The updater reports back through
 * onTrafficUpdate, which uses the stored context together with the subclass's buildViews and
 * getWidgetClass to push new views to the widget manager.
 */
package com.tm.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.eventengine.MonitorApi;
import app.usage4.ObservableUsageQuery;
import app.usage4.UsageProviderFactory;

import com.lanberio.util.ConsentUpdater;
import com.lanberio.util.SubscriptionHelper;

import updates.UpdateListener;

import java.util.Arrays;
import java.util.List;

import model.StatsSource;

abstract class MonitorWidgetBase extends AppWidgetProvider implements UpdateListener {

    /**
     * Being static, one updater serves every subclass and receiver in the process, and its roaming
     * flag is fixed when it is created.
     */
    private static WidgetUpdater updater;

    /**
     * Lists the actions that trigger a refresh; any other action only reaches super.onReceive.
     */
    private static List<String> widgetActions = Arrays.asList(
            "com.tm.intent.action.DATAUPDATE",
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);

    /**
     * onReceive must set this before any onTrafficUpdate arrives, because updateWidget builds and
     * sends the views with it.
     */
    private Context context;

    private void initUpdater(Context context) {
        MonitorApi.requestCurrent(api -> {
            final StatsSource dataSource = new StatsSource(context, new SubscriptionHelper());
            final ObservableUsageQuery updateChannel =
                    new ObservableUsageQuery(UsageProviderFactory.create());

            // The roaming state at creation selects the roaming or non-roaming plan for every
            // later refresh. Passing this as the listener routes results to onTrafficUpdate.
            updater = new WidgetUpdater(dataSource, updateChannel, api.isRoaming());
            updater.refresh(this);
        });
    }

    @Override
    public void onTrafficUpdate(TrafficSnapshot snapshot) {
        updateWidget(context, snapshot);
    }

    protected abstract Class getWidgetClass();

    protected abstract RemoteViews buildViews(Context context, TrafficSnapshot snapshot);

    /**
     * Builds the views through the subclass and sends them for the subclass's component class.
     */
    protected void updateWidget(Context context, TrafficSnapshot snapshot) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final RemoteViews views = buildViews(context, snapshot);

        final ComponentName thisWidget = new ComponentName(context, getWidgetClass());

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs the standard AppWidgetProvider dispatch first, so callbacks such as onUpdate still
        // fire.
        super.onReceive(context, intent);

        this.context = context;
        ConsentUpdater.updateConsent();

        final String action = intent.getAction();

        if (action != null && widgetActions.contains(action)) {
            if (updater != null)
                updater.refresh(this);
            else {
                initUpdater(this.context);
            }
        }
    }
}
