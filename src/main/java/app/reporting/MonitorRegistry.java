/*
 * Builds and owns every monitor and listener registry used for reporting, and exposes typed add
 * and remove methods that route each listener type to one of them. Each registry is created once
 * in the constructor and kept for the object's lifetime. Callers attach a listener through the
 * method whose parameter type matches it. For the ObservableMonitor-based monitors, adding the
 * first listener starts the event source and removing the last one stops it. stopAll clears every
 * registry and the SpeedTracker in one pass.
 */
package app.reporting;

import android.content.Context;
import app.settings.MonitorConfig;

public class MonitorRegistry {

    /**
     * Built by createConnectivityObserver from the context; reached by addWifiListener and
     * removeWifiListener with NetworkStateListener instances.
     */
    private final ListenerRegistry cellLocationMonitor;
    /**
     * Holds PhoneStateCallback listeners through addPhoneStateListener and
     * removePhoneStateListener.
     */
    private final SubscriptionObserver carrierMonitor;
    /**
     * Holds SignalLevelListener instances through addIdleListener and removeIdleListener.
     */
    private final PeriodicValuePoller serviceMonitor;
    /**
     * Holds PowerStateListener2 instances through addPowerStateListener and removePowerListener.
     */
    private final DeviceIdleMonitor deviceIdleMonitor;
    /**
     * Holds PackageIntentListener instances through addBatteryListener and removeBatteryListener;
     * NetworkTypeMonitor subscribes itself here.
     */
    private final BatteryMonitor2 batteryMonitor;
    /**
     * Holds ScreenStateListener instances through addNetworkTypeChangeListener and
     * removeNetworkTypeListener.
     */
    private final ScreenStateMonitor dataConnectionMonitor;
    /**
     * Holds NetworkTypeListener instances through addNetworkListener and removeNetworkListener.
     */
    private final NetworkTypeMonitor networkTypeMonitor;
    /**
     * Holds IntentListener instances through addCarrierListener and removeCarrierListener.
     */
    private final PackageReceiver wifiMonitor;
    /**
     * Holds RestrictBackgroundListener instances added by addNetworkTypeListener; within this
     * class they leave only through stopAll.
     */
    private final RestrictBackgroundReceiver roamingMonitor;
    /**
     * Holds LifecycleListener instances through addSignalListener and removeSignalListener.
     */
    private final ForegroundMonitor signalMonitor;
    /**
     * Holds ObserverListener instances added by addCellLocationListener and is exposed through
     * getServiceStateMonitor.
     */
    private final PhoneStateRegistry serviceStateMonitor;
    /**
     * Holds PowerStateListener instances through addSpeedListener and removeSpeedListener.
     */
    private final BatteryMonitor speedMonitor;

    /**
     * Factory-built registry for SignalListener instances; NetworkTypeMonitor subscribes itself
     * here.
     */
    private final ListenerRegistry signalStrengthRegistry;
    /**
     * Holds ThermalStatusListener instances through the package-private thermal add and remove
     * methods.
     */
    private final ListenerRegistry callRegistry;
    /**
     * Holds Reportable listeners through addDataListener and removeDataListener.
     */
    private final ListenerRegistry dataRegistry;
    private final ListenerRegistry cellLocationRegistry;
    /**
     * Holds DataConnectionListener instances through addRoamingListener and removeRoamingListener.
     */
    private final ListenerRegistry signalRegistry;
    /**
     * Holds ServiceStateListener instances through addServiceStateListener and
     * removeServiceStateListener.
     */
    private final ListenerRegistry dataConnectionRegistry;
    /**
     * Holds CallDisconnectListener instances through addCallListener and removeCallListener.
     */
    private final ListenerRegistry carrierRegistry;
    /**
     * Holds DataStateListener instances added by addDataStateListener; within this class they
     * leave only through stopAll.
     */
    private final ListenerRegistry thermalRegistry;
    /**
     * Holds DisplayInfoListener instances through addDisplayInfoListener and
     * removeDisplayInfoListener.
     */
    private final ListenerRegistry cellInfoRegistry;
    /**
     * Holds PhysicalChannelListener instances added by addPhoneListener; within this class they
     * leave only through stopAll.
     */
    private final ListenerRegistry subscriptionRegistry;
    private final SpeedTracker speedTracker;

    public MonitorRegistry(Context context, MonitorConfig config)
    {
        super();

        this.cellLocationMonitor = ObserverFactories.createConnectivityObserver(context);
        this.carrierMonitor = new SubscriptionObserver();

        this.serviceMonitor = new PeriodicValuePoller();

        this.deviceIdleMonitor = new DeviceIdleMonitor(context);
        this.batteryMonitor = new BatteryMonitor2(context);
        this.dataConnectionMonitor = new ScreenStateMonitor(context);
        this.networkTypeMonitor = new NetworkTypeMonitor();
        this.wifiMonitor = new PackageReceiver(context);
        this.roamingMonitor = new RestrictBackgroundReceiver(context);
        this.signalMonitor = new ForegroundMonitor();
        this.serviceStateMonitor = new PhoneStateRegistry();
        // config::getPowerState is passed as a method reference, so the value is read each time
        // BatteryMonitor invokes it rather than captured here.
        this.speedMonitor = new BatteryMonitor(context, config::getPowerState);

        // Each factory below receives this MonitorRegistry before the constructor finishes, so
        // fields assigned after it, speedTracker among them, are still null if a factory reads
        // them at this point.
        this.signalStrengthRegistry = ObserverFactories.createCellObserver(this);
        this.callRegistry = ObserverFactories.createCarrierObserver(this);
        this.dataRegistry = ObserverFactories.createServiceObserver(this);
        this.cellLocationRegistry = ObserverFactories.createDataObserver(this);
        this.signalRegistry = ObserverFactories.createDisplayObserver(this);
        this.dataConnectionRegistry = ObserverFactories.createNetworkObserver(this);
        this.carrierRegistry = ObserverFactories.createSignalObserver(this);
        this.thermalRegistry = ObserverFactories.createSimObserver(this);
        this.cellInfoRegistry = ObserverFactories.createCallObserver(this);
        this.subscriptionRegistry = ObserverFactories.createSubscriptionObserver(this);
        this.speedTracker = new SpeedTracker();
    }

    /**
     * For ObservableMonitor subclasses such as DeviceIdleMonitor, BatteryMonitor2 and
     * NetworkTypeMonitor, clearListeners also calls onStop, so their receivers and callbacks are
     * torn down even when already empty. SpeedTracker.clear drops its listeners and deadlines
     * without notifying them.
     */
    public void stopAll()
    {
        this.callRegistry.clearListeners();
        this.signalStrengthRegistry.clearListeners();
        this.cellLocationMonitor.clearListeners();
        this.carrierMonitor.clearListeners();
        this.serviceMonitor.clearListeners();
        this.dataRegistry.clearListeners();
        this.cellLocationRegistry.clearListeners();
        this.deviceIdleMonitor.clearListeners();
        this.batteryMonitor.clearListeners();
        this.dataConnectionMonitor.clearListeners();
        this.networkTypeMonitor.clearListeners();
        this.signalRegistry.clearListeners();
        this.wifiMonitor.clearListeners();
        this.roamingMonitor.clearListeners();
        this.dataConnectionRegistry.clearListeners();
        this.carrierRegistry.clearListeners();
        this.signalMonitor.clearListeners();
        this.speedMonitor.clearListeners();
        this.thermalRegistry.clearListeners();
        this.cellInfoRegistry.clearListeners();
        if (this.subscriptionRegistry != null) {
            this.subscriptionRegistry.clearListeners();
        }
        this.serviceStateMonitor.clearListeners();
        this.speedTracker.clear();

    }

    public void removeSpeedListener(PowerStateListener listener)
    {
        this.speedMonitor.removeListener(listener);
    }


    /**
     * Routed to ForegroundMonitor.
     */
    public void removeSignalListener(LifecycleListener listener)
    {
        this.signalMonitor.removeListener(listener);
    }

    public void removeNetworkListener(NetworkTypeListener listener)
    {
        this.networkTypeMonitor.removeListener(listener);
    }


    public void removeCarrierListener(IntentListener listener)
    {
        this.wifiMonitor.removeListener(listener);
    }



    public void removeIdleListener(SignalLevelListener listener)
    {
        this.serviceMonitor.removeListener(listener);
    }


    public void removePowerListener(PowerStateListener2 listener)
    {
        this.deviceIdleMonitor.removeListener(listener);
    }


    public void removeBatteryListener(PackageIntentListener listener)
    {
        this.batteryMonitor.removeListener(listener);
    }

    public void removeNetworkTypeListener(ScreenStateListener listener)
    {
        this.dataConnectionMonitor.removeListener(listener);
    }


    public void removeCallListener(CallDisconnectListener listener)
    {
        this.carrierRegistry.removeListener(listener);
    }

    public void removeDataListener(Reportable sourceListener)
    {
        this.dataRegistry.removeListener(sourceListener);
    }

    /**
     * Routed to the registry built by createDisplayObserver (data connection observers).
     */
    public void removeRoamingListener(DataConnectionListener listener)
    {
        this.signalRegistry.removeListener(listener);
    }

    /**
     * Routed to the registry built by createCallObserver (display info observers).
     */
    public void removeDisplayInfoListener(DisplayInfoListener listener)
    {
        this.cellInfoRegistry.removeListener(listener);
    }

    public void removeServiceStateListener(ServiceStateListener listener)
    {
        this.dataConnectionRegistry.removeListener(listener);
    }

    public void removePhoneStateListener(PhoneStateCallback listener)
    {
        this.carrierMonitor.removeListener(listener);
    }

    public void addSpeedListener(PowerStateListener listener)
    {
        this.speedMonitor.addListener(listener);
    }


    public void removeSignalStrengthListener(SignalListener listener)
    {
        this.signalStrengthRegistry.removeListener(listener);
    }

    public void addSignalStrengthListener(SignalListener listener)
    {
        this.signalStrengthRegistry.addListener(listener);
    }

    public void addSignalListener(LifecycleListener listener)
    {
        this.signalMonitor.addListener(listener);
    }

    public void addNetworkListener(NetworkTypeListener listener)
    {
        this.networkTypeMonitor.addListener(listener);
    }


    public void addIdleListener(SignalLevelListener listener)
    {
        this.serviceMonitor.addListener(listener);
    }

    public void addBatteryListener(PackageIntentListener listener)
    {
        this.batteryMonitor.addListener(listener);
    }


    public void addPowerStateListener(PowerStateListener2 listener)
    {
        this.deviceIdleMonitor.addListener(listener);
    }

    public void addNetworkTypeChangeListener(ScreenStateListener listener)
    {
        this.dataConnectionMonitor.addListener(listener);
    }

    public void addWifiListener(NetworkStateListener listener)
    {
        this.cellLocationMonitor.addListener(listener);
    }

    public void removeWifiListener(NetworkStateListener listener)
    {
        this.cellLocationMonitor.removeListener(listener);
    }

    public void addCarrierListener(IntentListener listener)
    {
        this.wifiMonitor.addListener(listener);
    }


    /**
     * Routed to the registry built by createDataObserver (cell info monitors).
     */
    public void addCellInfoListener(CellInfoListener listener)
    {
        this.cellLocationRegistry.addListener(listener);
    }

    public void removeCellInfoListener(CellInfoListener listener)
    {
        this.cellLocationRegistry.removeListener(listener);
    }

    public void addCallListener(CallDisconnectListener listener)
    {
        this.carrierRegistry.addListener(listener);
    }

    public void addDataListener(Reportable sourceListener)
    {
        this.dataRegistry.addListener(sourceListener);
    }

    public void addRoamingListener(DataConnectionListener listener)
    {
        this.signalRegistry.addListener(listener);
    }

    public void addDisplayInfoListener(DisplayInfoListener listener)
    {
        this.cellInfoRegistry.addListener(listener);
    }


    public void addCellLocationListener(ObserverListener listener)
    {
        this.serviceStateMonitor.addListener(listener);
    }

    public void addDataStateListener(DataStateListener listener)
    {
        this.thermalRegistry.addListener(listener);
    }


    public void addPhoneStateListener(PhoneStateCallback listener)
    {
        this.carrierMonitor.addListener(listener);
    }


    public void addNetworkTypeListener(RestrictBackgroundListener listener)
    {
        this.roamingMonitor.addListener(listener);
    }

    public void addServiceStateListener(ServiceStateListener listener)
    {
        this.dataConnectionRegistry.addListener(listener);
    }

    public void addPhoneListener(PhysicalChannelListener listener)
    {
        // The only factory result that is checked for null before use, here and in stopAll.
        if (this.subscriptionRegistry != null) {
            this.subscriptionRegistry.addListener(listener);
        }

    }

    void removeThermalListener(ThermalStatusListener listener) {
        // Package-private pair; ThermalStatusListener instances are kept in callRegistry.
        this.callRegistry.removeListener(listener);
    }

    void addThermalStatusListener(ThermalStatusListener listener) {
        this.callRegistry.addListener(listener);
    }

    public PhoneStateRegistry getServiceStateMonitor() {
        return this.serviceStateMonitor;
    }

    public SpeedTracker getSpeedTracker() {
        return this.speedTracker;
    }

    public void addSpeedometerListener(LifecycleListener2 listener) {
        this.speedTracker.addListener(listener);
    }

    // Monitor.getSignalMonitor: the registry of the SignalListeners.
    public ListenerRegistry getSignalStrengthRegistry() {
        return this.signalStrengthRegistry;
    }
}
