package device.services;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import platform.services.ActivityManagerProxy;
import platform.services.AlarmSchedulerProxy;
import platform.services.AppOpsProxy;
import platform.services.BatteryProxy;
import platform.services.ConnectivityProxy;
import platform.services.DefaultDisplayProvider;
import platform.services.DisplayProxy;
import platform.services.ImsServiceProxy;
import platform.services.JobSchedulerProxy;
import platform.services.LocationProxy;
import platform.services.NetworkInfoProxy;
import platform.services.NetworkStatsProxy;
import platform.services.PackageInfoProxy;
import platform.services.PowerManagerProxy;
import platform.services.SensorProxy;
import platform.services.StorageStatsProxy;
import platform.services.SubscriptionProxy;
import platform.services.TelephonyProxy;
import platform.services.TrafficCountersProxy;
import platform.services.TrafficHistoryProxy;
import platform.services.WifiProxy;

/**
 * Collects one proxy per service for the ServiceLocator constructor. Any field left null makes
 * that constructor throw.
 */
public final class ServiceLocatorBuilder {
    public static final Companion companion = new Companion(null);
    private TrafficCountersProxy radioInfo;
    private Context context;
    private WifiProxy cellularInfo;
    private TelephonyProxy subscriptionInfo;
    private SubscriptionProxy signalInfo;
    private BatteryProxy dataUsage;
    private ConnectivityProxy wifiInfo;
    private AlarmSchedulerProxy alarmScheduler;
    private PowerManagerProxy serviceState;
    private DisplayProxy networkStats;
    private ImsServiceProxy cellTowerInfo;
    private PackageInfoProxy memoryInfo;
    private TrafficHistoryProxy locationInfo;
    private ActivityManagerProxy appInfo;
    private NetworkInfoProxy networkInfo;
    private AppOpsProxy carrierInfo;
    private JobSchedulerProxy ipInfo;
    private LocationProxy routingInfo;
    private NetworkStatsProxy dnsInfo;
    private SensorProxy proxyInfo;
    private DefaultDisplayProvider vpnInfo;
    private StorageStatsProxy storageStats;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Fills every field with the default implementation bound to context, then passes itself to
     * initialize. If a locator already exists, the objects created here are discarded and the
     * existing locator is returned.
     */
    public final ServiceLocator configure(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The context is stored as well, because the locator keeps it for building
        // subscription-scoped cell tower proxies.
        this.context = context;
        // Only the traffic counters provider is built without the context.
        this.radioInfo = new device.services.TrafficCountersProvider();
        this.cellularInfo = new device.services.WifiService(context);
        this.subscriptionInfo = new device.services.TelephonyInfoProvider(context);
        this.networkInfo = new device.services.TelecomProvider(context);
        this.signalInfo = new device.services.SimSubscriptionProvider(context);
        this.dataUsage = new device.services.AudioController(context);
        this.wifiInfo = new device.services.ConnectivityReader(context);
        this.alarmScheduler = new device.services.AlarmService(context);
        this.serviceState = new device.services.PowerStateProvider(context);
        this.routingInfo = new device.services.LocationProvider(context);
        this.locationInfo = new device.services.TrafficHistoryProvider(context);
        this.appInfo = new device.services.ActivityManagerService(context);
        this.networkStats = new device.services.DisplayProvider(context);
        this.dnsInfo = new device.services.NetworkStatsReader(context);
        this.proxyInfo = new device.services.SensorService(context);
        this.vpnInfo = new device.services.WindowDisplayProvider(context);
        this.carrierInfo = new device.services.AppOpsChecker(context);
        this.ipInfo = new device.services.JobService(context);
        this.storageStats = new device.services.StorageStatsProvider(context);
        this.memoryInfo = new device.services.PackageInfoProvider(context);
        this.cellTowerInfo = new device.services.ImsMmTelWrapper(context, -1);
        return device.services.ServiceLocator.Companion.initialize(this);
    }

    /**
     * All getters return null until configure has run.
     */
    public final ActivityManagerProxy getAppInfo() {
        return appInfo;
    }

    public final AlarmSchedulerProxy getAlarmScheduler() {
        return alarmScheduler;
    }

    public final AppOpsProxy getCarrierInfo() {
        return carrierInfo;
    }

    public final WifiProxy getCellularInfo() {
        return this.cellularInfo;
    }

    public final ImsServiceProxy getCellTowerInfo() {
        return cellTowerInfo;
    }

    public final BatteryProxy getDataUsage() {
        return dataUsage;
    }

    public final NetworkStatsProxy getDnsInfo() {
        return dnsInfo;
    }

    public final Context getContext() {
        return this.context;
    }

    public final JobSchedulerProxy getIpInfo() {
        return ipInfo;
    }

    public final TrafficHistoryProxy getLocationInfo() {
        return locationInfo;
    }

    public final PackageInfoProxy getMemoryInfo() {
        return memoryInfo;
    }

    public final NetworkInfoProxy getNetworkInfo() {
        return networkInfo;
    }

    public final DisplayProxy getNetworkStats() {
        return networkStats;
    }

    public final LocationProxy getRoutingInfo() {
        return routingInfo;
    }

    public final TrafficCountersProxy getRadioInfo() {
        return radioInfo;
    }

    public final PowerManagerProxy getServiceState() {
        return serviceState;
    }

    public final SensorProxy getProxyInfo() {
        return proxyInfo;
    }

    public final StorageStatsProxy getStorageStats() {
        return storageStats;
    }

    public final SubscriptionProxy getSignalInfo() {
        return signalInfo;
    }

    public final TelephonyProxy getSubscriptionInfo() {
        return this.subscriptionInfo;
    }

    public final DefaultDisplayProvider getVpnInfo() {
        return vpnInfo;
    }

    public final ConnectivityProxy getWifiInfo() {
        return wifiInfo;
    }
}
