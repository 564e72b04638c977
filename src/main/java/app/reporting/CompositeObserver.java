/*
 * Spreads one ListenerRegistry over every active subscription. At construction it builds one child
 * per subscription through the factory, and then applies each add, remove or clear to every child.
 * It registers itself with the given MonitorRegistry, and reload can use that link to rebuild the
 * children from the current subscription list while carrying the existing listeners across. Every
 * method that touches the children locks on this instance.
 */
package app.reporting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.services.ServiceLocator;
import platform.services.TelephonyProxy;
import subscriptions.SubscriptionInfo;

public class CompositeObserver implements ListenerRegistry, ObserverListener {
    private final ObserverFactory factory;
    /**
     * Holds one child registry per active subscription, in the order the subscription list
     * returned them. It is emptied and refilled as a whole on reload.
     */
    private final List observers = new ArrayList();

    CompositeObserver(ObserverFactory factory, MonitorRegistry roObserver) {
        this.factory = factory;
        // The children are built before this object is handed to roObserver, so a reload that
        // arrives through that registration finds the list already filled.
        init();
        roObserver.addCellLocationListener(this);
    }

    private synchronized void init() {
        addObservers(factory, ServiceLocator.getSubscription().getActiveSubscriptionInfoList());
    }

    private synchronized void addObservers(ObserverFactory factory, List subscriptionInfos) {
        for (SubscriptionInfo subscriptionInfo : (List<SubscriptionInfo>) subscriptionInfos) {

            // Each child gets a proxy narrowed to its own subscription id. The factory's result is
            // cast here, so a factory that returns any other type fails at this point.
            ListenerRegistry driver = (ListenerRegistry)
                    factory.create(ServiceLocator
                            .getTelephony()
                            .forSubscription(subscriptionInfo.getSubscriptionId())
                    );
            observers.add(driver);
        }
    }

    @Override
    public void reload() {
        synchronized (this) {
            // Listeners are snapshotted before the old children are cleared and dropped, then
            // re-added to the new children. Without the snapshot, a reload would lose every
            // listener. Example: listener L is on two SIM children, and only one SIM remains;
            // after reload, L sits on that one new child.
            List listeners = getListeners();
            clearListeners();
            observers.clear();
            addObservers(factory, ServiceLocator.getSubscription().getActiveSubscriptionInfoList());
            for (Object listener : listeners) {
                addListener(listener);
            }
        }
    }

    @Override
    public synchronized List getListeners() {
        // The set merges duplicates. A listener added through this composite sits in every child,
        // so two subscriptions would otherwise return it twice. The returned order is not defined.
        Set set = new HashSet();
        for (ListenerRegistry observer : (List<ListenerRegistry>) observers) {
            set.addAll(observer.getListeners());
        }
        return new ArrayList(set);
    }

    @Override
    public synchronized void clearListeners() {
        for (ListenerRegistry observer : (List<ListenerRegistry>) observers) {
            observer.clearListeners();
        }
    }

    @Override
    public synchronized void removeListener(Object listener) {
        for (ListenerRegistry observer : (List<ListenerRegistry>) observers) {
            observer.removeListener(listener);
        }
    }

    @Override
    public synchronized void addListener(Object listener) {
        for (ListenerRegistry observer : (List<ListenerRegistry>) observers) {
            // The listener is attached to each child, so with N subscriptions it can receive N
            // callbacks for one kind of event. With no active subscriptions it is attached
            // nowhere.
            observer.addListener(listener);
        }
    }

    /**
     * Builds one child per subscription proxy. The result is typed Object and is cast to
     * ListenerRegistry in addObservers.
     */
    interface ObserverFactory {
        Object create(TelephonyProxy telephonyManager);
    }
}
