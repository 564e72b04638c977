/*
 * Holds one process-wide set of platform service proxies and hands them out through static
 * getters. A ServiceLocatorBuilder fills in the proxies, and Companion.initialize builds the
 * single instance from it once. Every static getter then goes through Companion, which fetches
 * that instance with requireInstance and reads the field through a static accessor ending in Of.
 * Getters called before initialize or setInstance throw IllegalStateException. Separately,
 * deviceInfo supplies the SDK level and manufacturer. It is created on first use and can be
 * replaced with setDeviceInfo, which moves every SDK check here, including the API 22 split that
 * decides whether telephony proxies are scoped to a subscription.
 */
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

public final class ServiceLocator {
    /**
     * Stateless helper that does the real lookups. The no-argument static getters of this class
     * all forward to it.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * The context the builder was given. getAppContext returns it, and getImsServiceFor passes it
     * when it creates a subscription-scoped IMS proxy.
     */
    private final Context context;
    private final WifiProxy wifi;
    /**
     * Base telephony proxy. From API 22, getTelephonyFor returns what its forSubscription gives
     * instead of this object.
     */
    private final TelephonyProxy telephony;
    private final NetworkInfoProxy networkInfo;
    private final SubscriptionProxy subscription;
    private final BatteryProxy battery;
    private final ConnectivityProxy connectivity;
    private final AlarmSchedulerProxy alarmScheduler;
    private final PowerManagerProxy powerManager;
    private final LocationProxy location;
    private final TrafficHistoryProxy trafficHistory;
    private final ActivityManagerProxy activityManager;
    private final DisplayProxy display;
    private final NetworkStatsProxy networkStats;
    private final SensorProxy sensor;
    private final DefaultDisplayProvider defaultDisplay;
    private final AppOpsProxy appOps;
    private final JobSchedulerProxy jobScheduler;
    private final StorageStatsProxy storageStats;
    private final PackageInfoProxy packageInfo;
    /**
     * The IMS proxy from the builder. getImsServiceFor asks it on every call to create a proxy for
     * the current default voice subscription, so no static getter hands it out directly.
     */
    private final ImsServiceProxy imsService;
    private final TrafficCountersProxy trafficCounters;
    /**
     * The single locator. It is null until Companion.initialize or setInstance sets it, and
     * requireInstance throws while it is null.
     */
    private static ServiceLocator instance;
    /**
     * Source of the SDK level and manufacturer. It is null until getSdkVersion or getManufacturer
     * creates a DeviceInfo, or setDeviceInfo supplies one.
     */
    private static SubscriptionInfoProxy deviceInfo;

    /**
     * Copies each proxy out of the builder and fails fast. The first null value throws
     * IllegalStateException and no locator is made, so a partly filled builder never yields an
     * instance. ServiceLocatorBuilder.configure sets every value before it calls initialize, so a
     * builder that went through configure passes every check.
     */
    private ServiceLocator(ServiceLocatorBuilder builder) {
        Context context = builder.getContext();
        if (context == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.context = context;
        WifiProxy wifi = builder.getWifi();
        if (wifi == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.wifi = wifi;
        TelephonyProxy telephony = builder.getTelephony();
        if (telephony == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.telephony = telephony;
        NetworkInfoProxy networkInfo = builder.getNetworkInfo();
        if (networkInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.networkInfo = networkInfo;
        SubscriptionProxy subscription = builder.getSubscription();
        if (subscription == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.subscription = subscription;
        BatteryProxy battery = builder.getBattery();
        if (battery == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.battery = battery;
        ConnectivityProxy connectivity = builder.getConnectivity();
        if (connectivity == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.connectivity = connectivity;
        AlarmSchedulerProxy alarmScheduler = builder.getAlarmScheduler();
        if (alarmScheduler == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.alarmScheduler = alarmScheduler;
        PowerManagerProxy powerManager = builder.getPowerManager();
        if (powerManager == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.powerManager = powerManager;
        LocationProxy location = builder.getLocation();
        if (location == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.location = location;
        TrafficHistoryProxy trafficHistory = builder.getTrafficHistory();
        if (trafficHistory == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.trafficHistory = trafficHistory;
        ActivityManagerProxy activityManager = builder.getActivityManager();
        if (activityManager == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.activityManager = activityManager;
        DisplayProxy display = builder.getDisplay();
        if (display == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.display = display;
        NetworkStatsProxy networkStats = builder.getNetworkStats();
        if (networkStats == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.networkStats = networkStats;
        SensorProxy sensor = builder.getSensor();
        if (sensor == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.sensor = sensor;
        DefaultDisplayProvider defaultDisplay = builder.getDefaultDisplay();
        if (defaultDisplay == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.defaultDisplay = defaultDisplay;
        AppOpsProxy appOps = builder.getAppOps();
        if (appOps == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.appOps = appOps;
        JobSchedulerProxy jobScheduler = builder.getJobScheduler();
        if (jobScheduler == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.jobScheduler = jobScheduler;
        StorageStatsProxy storageStats = builder.getStorageStats();
        if (storageStats == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.storageStats = storageStats;
        PackageInfoProxy packageInfo = builder.getPackageInfo();
        if (packageInfo == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.packageInfo = packageInfo;
        ImsServiceProxy imsService = builder.getImsService();
        if (imsService == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.imsService = imsService;
        TrafficCountersProxy trafficCounters = builder.getTrafficCounters();
        if (trafficCounters == null) {
            throw new IllegalStateException("Required value was null.");
        }
        this.trafficCounters = trafficCounters;
    }

    /**
     * Public route used by Companion.initialize. The marker argument is ignored; it only separates
     * this signature from the private constructor.
     */
    public ServiceLocator(ServiceLocatorBuilder serviceLocatorBuilder, DefaultConstructorMarker defaultConstructorMarker) {
        this(serviceLocatorBuilder);
    }

    /**
     * Each static accessor ending in Of reads one field of the locator passed in. Companion uses
     * them on the instance that requireInstance returns. Passing null throws NullPointerException.
     */
    public static final ActivityManagerProxy getActivityManagerOf(ServiceLocator serviceLocator) {
        return serviceLocator.activityManager;
    }

    /**
     * Each no-argument static getter like this one forwards to the matching Companion method, so
     * it throws IllegalStateException before initialization.
     */
    public static final AlarmSchedulerProxy getAlarmScheduler() {
        return Companion.getAlarmSchedulerService();
    }

    public static final AlarmSchedulerProxy getAlarmSchedulerOf(ServiceLocator serviceLocator) {
        return serviceLocator.alarmScheduler;
    }

    public static final AppOpsProxy getAppOps() {
        return Companion.getAppOpsService();
    }

    public static final AppOpsProxy getAppOpsOf(ServiceLocator serviceLocator) {
        return serviceLocator.appOps;
    }

    public static final WifiProxy getWifi() {
        return Companion.getWifiService();
    }

    public static final WifiProxy getWifiOf(ServiceLocator serviceLocator) {
        return serviceLocator.wifi;
    }

    public static final ImsServiceProxy getImsServiceOf(ServiceLocator serviceLocator) {
        return serviceLocator.imsService;
    }

    public static final BatteryProxy getBattery() {
        return Companion.getBatteryService();
    }

    public static final BatteryProxy getBatteryOf(ServiceLocator serviceLocator) {
        return serviceLocator.battery;
    }

    public static final NetworkStatsProxy getNetworkStats() {
        return Companion.getNetworkStatsService();
    }

    public static final NetworkStatsProxy getNetworkStatsOf(ServiceLocator serviceLocator) {
        return serviceLocator.networkStats;
    }

    /**
     * Reads the context of whichever locator is passed, not of the singleton. getAppContext and
     * getImsServiceFor call it with the result of requireInstance.
     */
    public static final Context getContext(ServiceLocator serviceLocator) {
        return serviceLocator.context;
    }

    /**
     * Returns null before initialization instead of throwing, unlike the service getters.
     */
    public static final ServiceLocator getInstance() {
        return instance;
    }

    /**
     * May return null, because unlike Companion.getSdkVersion it does not create the default
     * DeviceInfo.
     */
    public static final SubscriptionInfoProxy getDeviceInfo() {
        return deviceInfo;
    }

    public static final TrafficHistoryProxy getTrafficHistory() {
        return Companion.getTrafficHistoryService();
    }

    public static final TrafficHistoryProxy getTrafficHistoryOf(ServiceLocator serviceLocator) {
        return serviceLocator.trafficHistory;
    }

    public static final ConnectivityProxy getConnectivity() {
        return Companion.getConnectivityService();
    }

    public static final ConnectivityProxy getConnectivityOf(ServiceLocator serviceLocator) {
        return serviceLocator.connectivity;
    }

    public static final JobSchedulerProxy getJobScheduler() {
        return Companion.getJobSchedulerService();
    }

    public static final JobSchedulerProxy getJobSchedulerOf(ServiceLocator serviceLocator) {
        return serviceLocator.jobScheduler;
    }

    public static final LocationProxy getLocation() {
        return Companion.getLocationService();
    }

    public static final LocationProxy getLocationOf(ServiceLocator serviceLocator) {
        return serviceLocator.location;
    }

    public static final StorageStatsProxy getStorageStats() {
        return Companion.getStorageStatsService();
    }

    public static final StorageStatsProxy getStorageStatsOf(ServiceLocator serviceLocator) {
        return serviceLocator.storageStats;
    }

    public static final PackageInfoProxy getPackageInfo() {
        return Companion.getPackageInfoService();
    }

    public static final PackageInfoProxy getPackageInfoOf(ServiceLocator serviceLocator) {
        return serviceLocator.packageInfo;
    }

    public static final PowerManagerProxy getPowerManager() {
        return Companion.getPowerManagerService();
    }

    public static final PowerManagerProxy getPowerManagerOf(ServiceLocator serviceLocator) {
        return serviceLocator.powerManager;
    }

    public static final TrafficCountersProxy getTrafficCounters() {
        return Companion.getTrafficCountersService();
    }

    public static final TrafficCountersProxy getTrafficCountersOf(ServiceLocator serviceLocator) {
        return serviceLocator.trafficCounters;
    }

    public static final SensorProxy getSensor() {
        return Companion.getSensorService();
    }

    public static final SensorProxy getSensorOf(ServiceLocator serviceLocator) {
        return serviceLocator.sensor;
    }

    /**
     * True when the SDK level that deviceInfo reports is at or above sdkLevel. The worked example
     * is on Companion.isAtLeast.
     */
    public static final boolean isAtLeast(int sdkLevel) {
        return Companion.isAtLeast(sdkLevel);
    }

    public static final DefaultDisplayProvider getDefaultDisplayOf(ServiceLocator serviceLocator) {
        return serviceLocator.defaultDisplay;
    }

    public static final DisplayProxy getDisplay() {
        return Companion.getDisplayService();
    }

    public static final DisplayProxy getDisplayOf(ServiceLocator serviceLocator) {
        return serviceLocator.display;
    }

    public static final TelephonyProxy getTelephony() {
        return Companion.getTelephonyService();
    }

    public static final TelephonyProxy getTelephonyOf(ServiceLocator serviceLocator) {
        return serviceLocator.telephony;
    }

    public static final SubscriptionProxy getSubscription() {
        return Companion.getSubscriptionService();
    }

    public static final SubscriptionProxy getSubscriptionOf(ServiceLocator serviceLocator) {
        return serviceLocator.subscription;
    }

    /**
     * Replaces the source of the SDK level and manufacturer. Later getSdkVersion, isAtLeast and
     * getManufacturer calls read the new one. Passing null makes the next of those calls create a
     * fresh DeviceInfo.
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
     * Overwrites the singleton without any builder checks, and initialize then returns this
     * locator. Setting null makes the service getters throw, and lets the next initialize build a
     * new locator.
     */
    public static final void setInstance(ServiceLocator serviceLocator) {
        instance = serviceLocator;
    }

    public static final ActivityManagerProxy getActivityManager() {
        return Companion.getActivityManagerService();
    }

    /**
     * Does every lookup for the static API. It keeps no state of its own and reads
     * ServiceLocator.instance and ServiceLocator.deviceInfo directly.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Below API 22 it returns the shared telephony proxy unscoped. From API 22 it looks up the
         * default subscription id for the kind and returns telephony.forSubscription with that id.
         * For example, with deviceInfo reporting 21, the DATA and VOICE getters return the same
         * proxy; at 30, each asks the subscription proxy for its own default id first.
         */
        private final TelephonyProxy getTelephonyFor(NetworkKind networkKind) {
            TelephonyProxy telephonyProxy;
            // The level comes from deviceInfo, so replacing deviceInfo can force either branch.
            if (getSdkVersion() < 22) {
                telephonyProxy = getTelephonyOf(requireInstance());
            } else {
                int subscriptionId = getSubscriptionIdFor(networkKind);
                TelephonyProxy telephonyOf = getTelephonyOf(requireInstance());
                telephonyProxy = telephonyOf.forSubscription(subscriptionId);
            }
            return telephonyProxy;
        }

        /**
         * Unlike getTelephonyFor, this has no SDK check. Every call reads the default subscription
         * id and asks the stored IMS proxy to create a new proxy for it, using the locator's
         * context.
         */
        private final ImsServiceProxy getImsServiceFor(NetworkKind networkKind) {
            int subscriptionId = getSubscriptionIdFor(networkKind);
            return getImsServiceOf(requireInstance()).createForSubscription(
                    getContext(requireInstance()),
                    subscriptionId
            );
        }

        // ConnectionSetupWork: the context the services were built with.
        public final Context getAppContext() {
            return getContext(requireInstance());
        }

        /**
         * Shared guard for every service getter. It throws IllegalStateException rather than
         * letting a null locator reach the field accessors.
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
            // The VOICE and DATA branches go through getSubscriptionService, so they also need an
            // initialized locator.
            switch (networkKind) {
                case VOICE:
                    return getSubscriptionService().getDefaultVoiceSubscriptionId();
                case DATA:
                    return getSubscriptionService().getDefaultDataSubscriptionId();
                default:
                    return -1;
            }
        }

        public final TrafficHistoryProxy getTrafficHistoryService() {
            return getTrafficHistoryOf(requireInstance());
        }

        public final WifiProxy getWifiService() {
            return getWifiOf(requireInstance());
        }

        /**
         * getDefaultDisplayService has no static counterpart on ServiceLocator and is reached only
         * through Companion, as are getImsServiceService, getAppContext and getManufacturer.
         */
        public final DefaultDisplayProvider getDefaultDisplayService() {
            return getDefaultDisplayOf(requireInstance());
        }

        /**
         * Example: with deviceInfo reporting 30, isAtLeast(29) and isAtLeast(30) are true and
         * isAtLeast(31) is false.
         */
        public final boolean isAtLeast(int sdkLevel) {
            return getSdkVersion() >= sdkLevel;
        }

        /**
         * Builds the locator only while none exists. Later calls ignore the given builder and
         * return the existing instance, so proxies from a second configure are not used. If the
         * constructor throws, instance stays null and a later call can try again.
         */
        public final ServiceLocator initialize(ServiceLocatorBuilder builder) {
            Intrinsics.checkNotNullParameter(builder, "builder");
            if (ServiceLocator.instance == null) {
                ServiceLocator.instance = new ServiceLocator(builder, null);
            }
            ServiceLocator serviceLocator = ServiceLocator.instance;
            if (serviceLocator == null) {
                throw new IllegalStateException("Required value was null.");
            }
            return serviceLocator;
        }

        /**
         * Each getter ending in Service returns the stored proxy of the current instance, with no
         * scoping or caching of its own. The exceptions are the IMS and the data and voice
         * telephony getters.
         */
        public final ActivityManagerProxy getActivityManagerService() {
            return getActivityManagerOf(requireInstance());
        }

        public final AlarmSchedulerProxy getAlarmSchedulerService() {
            return getAlarmSchedulerOf(requireInstance());
        }

        public final AppOpsProxy getAppOpsService() {
            return getAppOpsOf(requireInstance());
        }

        public final BatteryProxy getBatteryService() {
            return getBatteryOf(requireInstance());
        }

        public final TrafficCountersProxy getTrafficCountersService() {
            return getTrafficCountersOf(requireInstance());
        }

        public final ConnectivityProxy getConnectivityService() {
            return getConnectivityOf(requireInstance());
        }

        public final DisplayProxy getDisplayService() {
            return getDisplayOf(requireInstance());
        }

        /**
         * The IMS service is always scoped with the VOICE id.
         */
        public final ImsServiceProxy getImsServiceService() {
            return getImsServiceFor(NetworkKind.VOICE);
        }

        public final JobSchedulerProxy getJobSchedulerService() {
            return getJobSchedulerOf(requireInstance());
        }

        public final LocationProxy getLocationService() {
            return getLocationOf(requireInstance());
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

        public final NetworkStatsProxy getNetworkStatsService() {
            return getNetworkStatsOf(requireInstance());
        }

        public final PackageInfoProxy getPackageInfoService() {
            return getPackageInfoOf(requireInstance());
        }

        public final PowerManagerProxy getPowerManagerService() {
            return getPowerManagerOf(requireInstance());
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

        public final SensorProxy getSensorService() {
            return getSensorOf(requireInstance());
        }

        public final StorageStatsProxy getStorageStatsService() {
            return getStorageStatsOf(requireInstance());
        }

        /**
         * Also used by getSubscriptionIdFor to read the default voice and data subscription ids.
         */
        public final SubscriptionProxy getSubscriptionService() {
            return getSubscriptionOf(requireInstance());
        }

        public final TelephonyProxy getTelephonyService() {
            return getTelephonyOf(requireInstance());
        }

        /**
         * Scoped to the default data subscription from API 22; the branching is on
         * getTelephonyFor.
         */
        public final TelephonyProxy getDataSubscriptionInfoService() {
            return getTelephonyFor(NetworkKind.DATA);
        }

        /**
         * Scoped to the default voice subscription from API 22; below that it returns the same
         * unscoped proxy as the data getter.
         */
        public final TelephonyProxy getVoiceSubscriptionInfoService() {
            return getTelephonyFor(NetworkKind.VOICE);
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
