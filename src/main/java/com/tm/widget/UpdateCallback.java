/*
 * Receives the usage result for one subscriber from ObservableUsageQuery. On success it passes the
 * record and that subscriber to WidgetUpdater.handleResult, which fills the shared snapshot and
 * notifies the listener.
 */
package com.tm.widget;

import app.usage4.UseCase;
import app.usage4.UsageRecord;

import updates.UpdateListener;

import model.SubscriberInfo;

class UpdateCallback implements UseCase.UseCaseCallback<UsageRecord> {
    final WidgetUpdater updater;
    final SubscriberInfo subscriber;
    final UpdateListener listener;

    UpdateCallback(WidgetUpdater updater, SubscriberInfo subscriber, UpdateListener listener) {
        this.updater = updater;
        this.subscriber = subscriber;
        this.listener = listener;
    }

    @Override
    public void onSuccess(UsageRecord result) {
        deliver(result);
    }

    @Override
    public void onFailure() {
    }

    public void deliver(UsageRecord result) {
        WidgetUpdater.handleResult(updater, subscriber, result, listener);
    }
}
