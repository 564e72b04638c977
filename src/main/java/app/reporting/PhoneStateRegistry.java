package app.reporting;

import java.util.List;

/**
 * Tells its ObserverListeners to reload whenever the active subscriptions change, so registries
 * kept per subscription follow the SIMs.
 */
public final class PhoneStateRegistry extends SubscriptionObserver {

    PhoneStateRegistry() {
        super();
    }

    @Override
    protected void onSubscriptionsChanged() {
        for (ObserverListener listener : (List<ObserverListener>) getListeners()) {
            listener.reload();
        }
    }
}
