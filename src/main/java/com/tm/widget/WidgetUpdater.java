/*
 * Gathers usage for the widgets and passes it on as a TrafficSnapshot. refresh asks UsageManager
 * for the non-roaming plan when rollingWindow is false and for the roaming plan otherwise.
 * collectUsage then observes usage over the plan's span for the default subscription and for the
 * first listed subscription, each through its own UpdateCallback. Each result reaches
 * fillSnapshot, which writes into the one shared snapshot and calls the listener. refresh must run
 * before collectUsage or addOffset, because both read dataPlan.
 */
package com.tm.widget;

import com.tm.usage.SdkVersionChecks;
import com.lanberio.util.TimeSpan;

import app.usage.DataPlan;
import datausage.UsageManager;
import app.eventengine.MonitorApi;
import app.usage4.ObservableUsageQuery;
import app.usage4.UsageProvider;
import app.usage4.UsageRecord;

import updates.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import model.StatsSource;
import model.SubscriberInfo;

public class WidgetUpdater {

    private final ObservableUsageQuery updateChannel;
    private DataPlan dataPlan;
    private StatsSource dataSource;
    private boolean rollingWindow;
    /**
     * This single instance is reused across results. Mobile and wifi fields change only when a
     * result of their type arrives, so each notification also carries the latest values of the
     * other type.
     */
    private TrafficSnapshot snapshot = new TrafficSnapshot();

    WidgetUpdater(StatsSource dataSource, ObservableUsageQuery updateChannel, boolean rollingWindow) {
        this.dataSource = dataSource;
        this.updateChannel = updateChannel;
        this.rollingWindow = rollingWindow;
    }

    static void handleResult(WidgetUpdater updater, SubscriberInfo subscriber, UsageRecord record, UpdateListener listener) {
        updater.fillSnapshot(subscriber, record, listener);
    }

    /**
     * Adds the plan's offset to the mobile total and down count only. For example, 300 mobile and
     * 100 wifi bytes with an offset of 50 give a total of 450 and a down count of 350.
     */
    private void addOffset(TrafficSnapshot snapshot) {
        long offset = dataPlan.getOffset();

        snapshot.mobileTotal += offset;
        snapshot.mobileDown += offset;
    }

    private void fillSnapshot(SubscriberInfo subscriber, UsageRecord record, UpdateListener listener) {
        // Copies the roaming flag, which the widgets read to pick the mobile icon.
        snapshot.mobileConnected = rollingWindow;
        UsageProvider.NetworkType type = dataSource.getNetworkType(subscriber);

        if (type == UsageProvider.NetworkType.MOBILE) {
            // The record's mobile count is stored as down and its wifi count as up, with their sum
            // as the total. For example, 300 and 100 give a total of 400.
            snapshot.mobileTotal = record.getMobileBytes() + record.getWifiBytes();
            snapshot.mobileDown = record.getMobileBytes();
            snapshot.mobileUp = record.getWifiBytes();
            // The plan offset is added only before Android Nougat.
            if (!SdkVersionChecks.isAndroidNougatOrLater()) {
                addOffset(snapshot);
            }

        }
        else if (type == UsageProvider.NetworkType.WIFI) {
            snapshot.wifiTotal = record.getMobileBytes() + record.getWifiBytes();
            snapshot.wifiDown = record.getMobileBytes();
            snapshot.wifiUp = record.getWifiBytes();
        }

        // Notifies the listener for every network type, even when neither branch changed the
        // snapshot.
        listener.onTrafficUpdate(snapshot);
    }

    private void collectUsage(UpdateListener listener) {
        MonitorApi.requestCurrent(api -> {
            TimeSpan timespan = new TimeSpan(dataPlan.getStartTime(), dataPlan.computeEndTime());
            List<SubscriberInfo> subscribers = new ArrayList<>();
            // The default subscription always comes first. The first listed subscription is added
            // even when it is the same one, which then produces two callbacks.
            subscribers.add(dataSource.getDefaultSubscription());

            if (!dataSource.getSubscriptions().isEmpty()) {
                subscribers.add(dataSource.getSubscriptions().get(0));
            }

            for (int i = 0, size = subscribers.size(); i < size; i++) {
                SubscriberInfo subscriber = subscribers.get(i);
                UsageProvider.NetworkType type = dataSource.getNetworkType(subscriber);
                String subscriberId = dataSource.getSubscriberId(subscriber);
                // Each observation gets its own callback bound to its subscriber, so every result
                // is matched with the right network type in fillSnapshot.
                updateChannel.observeUsage(timespan, rollingWindow, type, subscriberId, new UpdateCallback(this, subscriber, listener));
            }
        });
    }

    public void refresh(UpdateListener listener) {
        UsageManager.withInstance(service -> {
            // Sets the plan that collectUsage uses for the time span and addOffset uses for the
            // offset.
            dataPlan = !rollingWindow ? service.getNonRoamingEntry() : service.getRoamingEntry();
            collectUsage(listener);
        });
    }
}
