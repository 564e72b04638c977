/*
 * Interface over subscription data: the carrier name, the default voice and data subscription ids,
 * the active subscription info list, and subscription-change listeners that are added and removed
 * with the same listener object.
 */
package platform.services;

import android.telephony.SubscriptionManager;

import java.util.List;

public interface SubscriptionProxy {

    String getCarrierName();

    void addSubscriptionsListener(SubscriptionManager.OnSubscriptionsChangedListener onSubscriptionsChangedListener);

    int getDefaultVoiceSubscriptionId();

    List getActiveSubscriptionInfoList();

    void removeSubscriptionsListener(SubscriptionManager.OnSubscriptionsChangedListener onSubscriptionsChangedListener);

    int getDefaultDataSubscriptionId();
}
