/*
 * Forwards changes to the system subscription list to SubscriptionChangeListener listeners. The
 * constructor creates an OnSubscriptionsChangedListener only on API 22 and up. onStart and onStop
 * add and remove that listener through the SubscriptionProxy from ServiceLocator.
 */
package app.reporting;

import android.os.Build;
import android.telephony.SubscriptionManager;

import java.util.List;

import device.services.ServiceLocator;
import platform.services.SubscriptionProxy;

public class SubscriptionObserver extends ObservableMonitor {
    /**
     * Stays null below API 22. register and unregister test "greater than LOLLIPOP", which is the
     * same API 22 threshold, so a null listener is never passed to the proxy.
     */
    private SubscriptionManager.OnSubscriptionsChangedListener listener;

    SubscriptionObserver() {
        if (ServiceLocator.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        listener = new SubscriptionManager.OnSubscriptionsChangedListener() {
            @Override
            public void onSubscriptionsChanged() {
                SubscriptionObserver.this.onSubscriptionsChanged();
            }
        };
    }

    private void register() {
        if (ServiceLocator.getSdkVersion() > Build.VERSION_CODES.LOLLIPOP) {
            SubscriptionProxy driver = ServiceLocator.getSubscription();
            // If no subscription service is available, start and stop do nothing instead of
            // throwing.
            if (driver != null) {
                driver.addSubscriptionsListener(listener);
            }
        }
    }

    private void unregister() {
        if (ServiceLocator.getSdkVersion() > Build.VERSION_CODES.LOLLIPOP) {
            SubscriptionProxy driver = ServiceLocator.getSubscription();
            if (driver != null) {
                driver.removeSubscriptionsListener(listener);
            }
        }
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    /**
     * The change callback carries no data, so each listener must re-read the subscription list
     * itself.
     */
    protected void onSubscriptionsChanged() {
        for (SubscriptionChangeListener observer : (List<SubscriptionChangeListener>) getListeners()) {
            observer.onSubscriptionsChanged();
        }
    }
}
