package device.services;

import android.content.Context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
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
import platform.services.SubscriptionInfoProxy;
import platform.services.SubscriptionProxy;
import platform.services.TelephonyProxy;
import platform.services.TrafficCountersProxy;
import platform.services.TrafficHistoryProxy;
import platform.services.WifiProxy;

/**
 * Process-wide holder of the platform proxies, kept in the static field instance. The no-argument
 * getters all resolve it through requireInstance, so they throw IllegalStateException until
 * initialize has run.
 */
public final class ServiceLocator {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final WifiProxy cellularInfo;
    private final TelephonyProxy subscriptionInfo;
    private final NetworkInfoProxy networkInfo;
    private final SubscriptionProxy signalInfo;
    private final BatteryProxy dataUsage;
    private final ConnectivityProxy wifiInfo;
    private final AlarmSchedulerProxy alarmScheduler;
    private final PowerManagerProxy serviceState;
    private final LocationProxy routingInfo;
    private final TrafficHistoryProxy locationInfo;
    private final ActivityManagerProxy appInfo;
    private final DisplayProxy networkStats;
    private final NetworkStatsProxy dnsInfo;
    private final SensorProxy proxyInfo;
    private final DefaultDisplayProvider vpnInfo;
    private final AppOpsProxy carrierInfo;
    private final JobSchedulerProxy ipInfo;
    private final StorageStatsProxy storageStats;
    private final PackageInfoProxy memoryInfo;
    private final ImsServiceProxy cellTowerInfo;
    private final TrafficCountersProxy radioInfo;
    private static ServiceLocator instance;
    private static SubscriptionInfoProxy deviceInfo;

    /**
     * Every proxy is required. The first null from the builder aborts construction with
     * IllegalStateException, so a partly filled builder never yields an instance. Each field is
     * copied from the builder getter of the same name.
     */
    private ServiceLocator(ServiceLocatorBuilder builder) {
        Context context = builder.getContext();
        if (context == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.context = context;
        WifiProxy cellularInfo = builder.getCellularInfo();
        if (cellularInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.cellularInfo = cellularInfo;
        TelephonyProxy subscriptionInfo = builder.getSubscriptionInfo();
        if (subscriptionInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.subscriptionInfo = subscriptionInfo;
        NetworkInfoProxy networkInfo = builder.getNetworkInfo();
        if (networkInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.networkInfo = networkInfo;
        SubscriptionProxy signalInfo = builder.getSignalInfo();
        if (signalInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.signalInfo = signalInfo;
        BatteryProxy dataUsage = builder.getDataUsage();
        if (dataUsage == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.dataUsage = dataUsage;
        ConnectivityProxy wifiInfo = builder.getWifiInfo();
        if (wifiInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.wifiInfo = wifiInfo;
        AlarmSchedulerProxy alarmScheduler = builder.getAlarmScheduler();
        if (alarmScheduler == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.alarmScheduler = alarmScheduler;
        PowerManagerProxy serviceState = builder.getServiceState();
        if (serviceState == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.serviceState = serviceState;
        LocationProxy routingInfo = builder.getRoutingInfo();
        if (routingInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.routingInfo = routingInfo;
        TrafficHistoryProxy locationInfo = builder.getLocationInfo();
        if (locationInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.locationInfo = locationInfo;
        ActivityManagerProxy appInfo = builder.getAppInfo();
        if (appInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.appInfo = appInfo;
        DisplayProxy networkStats = builder.getNetworkStats();
        if (networkStats == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.networkStats = networkStats;
        NetworkStatsProxy dnsInfo = builder.getDnsInfo();
        if (dnsInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.dnsInfo = dnsInfo;
        SensorProxy proxyInfo = builder.getProxyInfo();
        if (proxyInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.proxyInfo = proxyInfo;
        DefaultDisplayProvider vpnInfo = builder.getVpnInfo();
        if (vpnInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.vpnInfo = vpnInfo;
        AppOpsProxy carrierInfo = builder.getCarrierInfo();
        if (carrierInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.carrierInfo = carrierInfo;
        JobSchedulerProxy ipInfo = builder.getIpInfo();
        if (ipInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.ipInfo = ipInfo;
        StorageStatsProxy storageStats = builder.getStorageStats();
        if (storageStats == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.storageStats = storageStats;
        PackageInfoProxy memoryInfo = builder.getMemoryInfo();
        if (memoryInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.memoryInfo = memoryInfo;
        ImsServiceProxy cellTowerInfo = builder.getCellTowerInfo();
        if (cellTowerInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.cellTowerInfo = cellTowerInfo;
        TrafficCountersProxy radioInfo = builder.getRadioInfo();
        if (radioInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.radioInfo = radioInfo;
    }

    /**
     * Constructor taking the marker parameter, used by initialize. It only delegates.
     */
    public ServiceLocator(ServiceLocatorBuilder serviceLocatorBuilder, DefaultConstructorMarker defaultConstructorMarker) {
        this(serviceLocatorBuilder);
    }

    /**
     * The ...Of accessors read a field from the locator passed in and perform no null check on it.
     */
    public static final ActivityManagerProxy getAppInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.appInfo;
    }

    public static final AlarmSchedulerProxy getAlarmScheduler() {
        return Companion.getAlarmSchedulerService();
    }

    public static final AlarmSchedulerProxy getAlarmSchedulerOf(ServiceLocator serviceLocator) {
        return serviceLocator.alarmScheduler;
    }

    public static final AppOpsProxy getCarrierInfo() {
        return Companion.getCarrierInfoService();
    }

    public static final AppOpsProxy getCarrierInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.carrierInfo;
    }

    public static final WifiProxy getCellularInfo() {
        return Companion.getCellularInfoService();
    }

    public static final WifiProxy getCellularInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.cellularInfo;
    }

    public static final ImsServiceProxy getCellTowerInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.cellTowerInfo;
    }

    public static final BatteryProxy getDataUsage() {
        return Companion.getDataUsageService();
    }

    public static final BatteryProxy getDataUsageOf(ServiceLocator serviceLocator) {
        return serviceLocator.dataUsage;
    }

    public static final NetworkStatsProxy getDnsInfo() {
        return Companion.getDnsInfoService();
    }

    public static final NetworkStatsProxy getDnsInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.dnsInfo;
    }

    public static final Context getContext(ServiceLocator serviceLocator) {
        return serviceLocator.context;
    }

    /**
     * Returns null before initialize or after setInstance(null). Unlike the service getters, it
     * does not throw.
     */
    public static final ServiceLocator getInstance() {
        return instance;
    }

    /**
     * May be null until a companion getter has created the default DeviceInfo or setDeviceInfo was
     * called.
     */
    public static final SubscriptionInfoProxy getDeviceInfo() {
        return deviceInfo;
    }

    public static final TrafficHistoryProxy getLocationInfo() {
        return Companion.getLocationInfoService();
    }

    public static final TrafficHistoryProxy getLocationInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.locationInfo;
    }

    public static final ConnectivityProxy getWifiInfo() {
        return Companion.getWifiInfoService();
    }

    public static final ConnectivityProxy getWifiInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.wifiInfo;
    }

    public static final JobSchedulerProxy getIpInfo() {
        return Companion.getIpInfoService();
    }

    public static final JobSchedulerProxy getIpInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.ipInfo;
    }

    public static final LocationProxy getRoutingInfo() {
        return Companion.getRoutingInfoService();
    }

    public static final LocationProxy getRoutingInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.routingInfo;
    }

    public static final StorageStatsProxy getStorageStats() {
        return Companion.getStorageStatsService();
    }

    public static final StorageStatsProxy getStorageStatsOf(ServiceLocator serviceLocator) {
        return serviceLocator.storageStats;
    }

    public static final PackageInfoProxy getMemoryInfo() {
        return Companion.getMemoryInfoService();
    }

    public static final PackageInfoProxy getMemoryInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.memoryInfo;
    }

    public static final PowerManagerProxy getServiceState() {
        return Companion.getServiceStateService();
    }

    public static final PowerManagerProxy getServiceStateOf(ServiceLocator serviceLocator) {
        return serviceLocator.serviceState;
    }

    public static final TrafficCountersProxy getRadioInfo() {
        return Companion.getRadioInfoService();
    }

    public static final TrafficCountersProxy getRadioInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.radioInfo;
    }

    public static final SensorProxy getProxyInfo() {
        return Companion.getProxyInfoService();
    }

    public static final SensorProxy getProxyInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.proxyInfo;
    }

    /**
     * Compares the SDK level reported by deviceInfo. On API 30, isAtLeast(29) is true and
     * isAtLeast(31) is false.
     */
    public static final boolean isAtLeast(int sdkLevel) {
        return Companion.isAtLeast(sdkLevel);
    }

    public static final DefaultDisplayProvider getVpnInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.vpnInfo;
    }

    public static final DisplayProxy getNetworkStats() {
        return Companion.getNetworkStatsService();
    }

    public static final DisplayProxy getNetworkStatsOf(ServiceLocator serviceLocator) {
        return serviceLocator.networkStats;
    }

    public static final TelephonyProxy getSubscriptionInfo() {
        return Companion.getSubscriptionInfoService();
    }

    public static final TelephonyProxy getSubscriptionInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.subscriptionInfo;
    }

    public static final SubscriptionProxy getSignalInfo() {
        return Companion.getSignalInfoService();
    }

    public static final SubscriptionProxy getSignalInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.signalInfo;
    }

    /**
     * Replaces the source of the SDK level and manufacturer used by every check here. The
     * workaround flags in WorkaroundsHolder are computed once, so set this before they are first
     * read.
     */
    public static final void setDeviceInfo(SubscriptionInfoProxy subscriptionInfoProxy) {
        deviceInfo = subscriptionInfoProxy;
    }

    /**
     * Returns the SDK level reported by deviceInfo, as Companion.getSdkVersion does.
     */
    public static final int getSdkVersion() {
        return Companion.getSdkVersion();
    }

    /**
     * Telephony proxy scoped to the id that getSubscriptionIdFor gives for DATA, or unscoped below
     * API 22.
     */
    public static final TelephonyProxy getDataSubscriptionInfo() {
        return Companion.getDataSubscriptionInfoService();
    }

    /**
     * Telephony proxy scoped to the id that getSubscriptionIdFor gives for VOICE, or unscoped below
     * API 22.
     */
    public static final TelephonyProxy getVoiceSubscriptionInfo() {
        return Companion.getVoiceSubscriptionInfoService();
    }

    /**
     * Overwrites the shared instance without checks. After null, the service getters throw and the
     * next initialize builds a new locator.
     */
    public static final void setInstance(ServiceLocator serviceLocator) {
        instance = serviceLocator;
    }

    public static final ActivityManagerProxy getAppInfoInstance() {
        return Companion.getAppInfoService();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Below API 22 the shared proxy is returned as is. From 22 on, the proxy comes from
         * forSubscription with the id chosen for the given kind.
         */
        private final TelephonyProxy getSubscriptionInfoFor(NetworkKind networkKind) {
            TelephonyProxy telephonyProxy;
            if (getSdkVersion() < 22) {
                telephonyProxy = getSubscriptionInfoOf(requireInstance());
            } else {
                int subscriptionId = getSubscriptionIdFor(networkKind);
                TelephonyProxy subscriptionInfoOf = getSubscriptionInfoOf(requireInstance());
                telephonyProxy = subscriptionInfoOf.forSubscription(subscriptionId);
            }
            return telephonyProxy;
        }

        /**
         * Unlike the telephony proxy, this path has no SDK check. It always creates a
         * subscription-bound proxy using the stored context.
         */
        private final ImsServiceProxy getCellTowerInfoFor(NetworkKind networkKind) {
            int subscriptionId = getSubscriptionIdFor(networkKind);
            return getCellTowerInfoOf(requireInstance()).createForSubscription(
                    getContext(requireInstance()),
                    subscriptionId
            );
        }

        // ConnectionSetupWork: the context the services were built with.
        public final Context getAppContext() {
            return getContext(requireInstance());
        }

        /**
         * Single null check behind every no-argument service getter.
         */
        private final ServiceLocator requireInstance() {
            ServiceLocator serviceLocator = ServiceLocator.instance;
            if (serviceLocator == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return serviceLocator;
        }

        /**
         * DATA uses the default data subscription id, and VOICE passes the value of
         * getDefaultVoiceSubscriptionId. Any other kind, including NONE, yields -1.
         */
        private final int getSubscriptionIdFor(NetworkKind networkKind) {
            switch (networkKind) {
                case VOICE:
                    return getSignalInfoService().getDefaultVoiceSubscriptionId();
                case DATA:
                    return getSignalInfoService().getDefaultDataSubscriptionId();
                default:
                    return -1;
            }
        }

        public final TrafficHistoryProxy getLocationInfoService() {
            return getLocationInfoOf(requireInstance());
        }

        public final WifiProxy getCellularInfoService() {
            return getCellularInfoOf(requireInstance());
        }

        public final DefaultDisplayProvider getVpnInfoService() {
            return getVpnInfoOf(requireInstance());
        }

        public final boolean isAtLeast(int sdkLevel) {
            return getSdkVersion() >= sdkLevel;
        }

        /**
         * Only the first call builds a locator from its builder. Later calls return the existing
         * instance and ignore the builder they are given.
         */
        public final ServiceLocator initialize(ServiceLocatorBuilder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            if (ServiceLocator.instance == null) {
                ServiceLocator.instance = new ServiceLocator(builder, null);
            }
            ServiceLocator serviceLocator = ServiceLocator.instance;
            // The field is read again after assignment. It is only null here if something cleared
            // it in between.
            if (serviceLocator == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return serviceLocator;
        }

        public final ActivityManagerProxy getAppInfoService() {
            return getAppInfoOf(requireInstance());
        }

        public final AlarmSchedulerProxy getAlarmSchedulerService() {
            return getAlarmSchedulerOf(requireInstance());
        }

        public final AppOpsProxy getCarrierInfoService() {
            return getCarrierInfoOf(requireInstance());
        }

        public final BatteryProxy getDataUsageService() {
            return getDataUsageOf(requireInstance());
        }

        public final TrafficCountersProxy getRadioInfoService() {
            return getRadioInfoOf(requireInstance());
        }

        public final ConnectivityProxy getWifiInfoService() {
            return getWifiInfoOf(requireInstance());
        }

        public final DisplayProxy getNetworkStatsService() {
            return getNetworkStatsOf(requireInstance());
        }

        /**
         * Cell tower info is always scoped with the VOICE id.
         */
        public final ImsServiceProxy getCellTowerInfoService() {
            return getCellTowerInfoFor(NetworkKind.VOICE);
        }

        public final JobSchedulerProxy getIpInfoService() {
            return getIpInfoOf(requireInstance());
        }

        public final LocationProxy getRoutingInfoService() {
            return getRoutingInfoOf(requireInstance());
        }

        /**
         * Creates the default DeviceInfo on first use. For that default, getManufacturer returns
         * Build.MANUFACTURER, so this yields the manufacturer string.
         */
        public final String getManufacturer() {
            if (ServiceLocator.deviceInfo == null) {
                ServiceLocator.deviceInfo = new DeviceInfo();
            }
            SubscriptionInfoProxy subscriptionInfoProxy = ServiceLocator.deviceInfo;
            Intrinsics.checkNotNull(subscriptionInfoProxy);
            return subscriptionInfoProxy.getManufacturer();
        }

        public final NetworkStatsProxy getDnsInfoService() {
            return getDnsInfoOf(requireInstance());
        }

        public final PackageInfoProxy getMemoryInfoService() {
            return getMemoryInfoOf(requireInstance());
        }

        public final PowerManagerProxy getServiceStateService() {
            return getServiceStateOf(requireInstance());
        }

        /**
         * Creates the default DeviceInfo on first use. For that default, getSdkVersion returns
         * Build.VERSION.SDK_INT, so every SDK comparison in this class follows whatever deviceInfo
         * reports.
         */
        public final int getSdkVersion() {
            if (ServiceLocator.deviceInfo == null) {
                ServiceLocator.deviceInfo = new DeviceInfo();
            }
            SubscriptionInfoProxy subscriptionInfoProxy = ServiceLocator.deviceInfo;
            Intrinsics.checkNotNull(subscriptionInfoProxy);
            return subscriptionInfoProxy.getSdkVersion();
        }

        public final SensorProxy getProxyInfoService() {
            return getProxyInfoOf(requireInstance());
        }

        public final StorageStatsProxy getStorageStatsService() {
            return getStorageStatsOf(requireInstance());
        }

        public final SubscriptionProxy getSignalInfoService() {
            return getSignalInfoOf(requireInstance());
        }

        public final TelephonyProxy getSubscriptionInfoService() {
            return getSubscriptionInfoOf(requireInstance());
        }

        public final TelephonyProxy getDataSubscriptionInfoService() {
            return getSubscriptionInfoFor(NetworkKind.DATA);
        }

        public final TelephonyProxy getVoiceSubscriptionInfoService() {
            return getSubscriptionInfoFor(NetworkKind.VOICE);
        }

        private Companion() {
        }
    }

    /**
     * No public getter passes NONE. It falls into the -1 branch of getSubscriptionIdFor.
     */
    private enum NetworkKind {
        NONE,
        VOICE,
        DATA;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
