/*
 * Collects the platform service proxies that ServiceLocator needs and hands them to it. configure
 * creates one proxy per service, all but one sharing the given context. It then calls
 * ServiceLocator.Companion.initialize, which reads the values back through the getters here. Every
 * field is null until configure runs, and the locator constructor rejects any null value. Only the
 * first initialization uses a builder, so configuring again after the locator exists leaves the
 * returned locator unchanged.
 */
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

public final class ServiceLocatorBuilder {
    public static final Companion companion = new Companion(null);
    /**
     * All fields stay null until configure runs. ServiceLocator's constructor throws
     * IllegalStateException if it reads one that is still null.
     */
    private TrafficCountersProxy trafficCounters;
    private Context context;
    private WifiProxy wifi;
    private TelephonyProxy telephony;
    private SubscriptionProxy subscription;
    private BatteryProxy battery;
    private ConnectivityProxy connectivity;
    private AlarmSchedulerProxy alarmScheduler;
    private PowerManagerProxy powerManager;
    private DisplayProxy display;
    private ImsServiceProxy imsService;
    private PackageInfoProxy packageInfo;
    private TrafficHistoryProxy trafficHistory;
    private ActivityManagerProxy activityManager;
    private NetworkInfoProxy networkInfo;
    private AppOpsProxy appOps;
    private JobSchedulerProxy jobScheduler;
    private LocationProxy location;
    private NetworkStatsProxy networkStats;
    private SensorProxy sensor;
    private DefaultDisplayProvider defaultDisplay;
    private StorageStatsProxy storageStats;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Overwrites every field on each call, then returns whatever initialize yields. That is a new
     * locator on the first call; otherwise it is the locator already set, built from an earlier
     * builder.
     */
    public final ServiceLocator configure(Context context) {
        // A null context fails here, before any field is changed.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The only proxy built without the context.
        this.trafficCounters = new device.services.TrafficCountersProvider();
        this.wifi = new device.services.WifiService(context);
        this.telephony = new device.services.TelephonyInfoProvider(context);
        this.networkInfo = new device.services.TelecomProvider(context);
        this.subscription = new device.services.SimSubscriptionProvider(context);
        this.battery = new device.services.AudioController(context);
        this.connectivity = new device.services.ConnectivityReader(context);
        this.alarmScheduler = new device.services.AlarmService(context);
        this.powerManager = new device.services.PowerStateProvider(context);
        this.location = new device.services.LocationProvider(context);
        this.trafficHistory = new device.services.TrafficHistoryProvider(context);
        this.activityManager = new device.services.ActivityManagerService(context);
        this.display = new device.services.DisplayProvider(context);
        this.networkStats = new device.services.NetworkStatsReader(context);
        this.sensor = new device.services.SensorService(context);
        this.defaultDisplay = new device.services.WindowDisplayProvider(context);
        this.appOps = new device.services.AppOpsChecker(context);
        this.jobScheduler = new device.services.JobService(context);
        this.storageStats = new device.services.StorageStatsProvider(context);
        this.packageInfo = new device.services.PackageInfoProvider(context);
        // Starts with subscription id -1, the same value getSubscriptionIdFor returns for kinds
        // other than VOICE and DATA. Subscription-scoped IMS proxies are created later from this
        // one through createForSubscription.
        this.imsService = new device.services.ImsMmTelWrapper(context, -1);
        // Must come last. initialize reads every field through the getters, so all of them have to
        // be set first.
        return device.services.ServiceLocator.Companion.initialize(this);
    }

    /**
     * These getters return the raw fields and give null before configure. The locator constructor
     * is their reader.
     */
    public final ActivityManagerProxy getActivityManager() {
        return activityManager;
    }

    public final AlarmSchedulerProxy getAlarmScheduler() {
        return alarmScheduler;
    }

    public final AppOpsProxy getAppOps() {
        return appOps;
    }

    public final WifiProxy getWifi() {
        return this.wifi;
    }

    public final ImsServiceProxy getImsService() {
        return imsService;
    }

    public final BatteryProxy getBattery() {
        return battery;
    }

    public final NetworkStatsProxy getNetworkStats() {
        return networkStats;
    }

    public final Context getContext() {
        return this.context;
    }

    public final JobSchedulerProxy getJobScheduler() {
        return jobScheduler;
    }

    public final TrafficHistoryProxy getTrafficHistory() {
        return trafficHistory;
    }

    public final PackageInfoProxy getPackageInfo() {
        return packageInfo;
    }

    public final NetworkInfoProxy getNetworkInfo() {
        return networkInfo;
    }

    public final DisplayProxy getDisplay() {
        return display;
    }

    public final LocationProxy getLocation() {
        return location;
    }

    public final TrafficCountersProxy getTrafficCounters() {
        return trafficCounters;
    }

    public final PowerManagerProxy getPowerManager() {
        return powerManager;
    }

    public final SensorProxy getSensor() {
        return sensor;
    }

    public final StorageStatsProxy getStorageStats() {
        return storageStats;
    }

    public final SubscriptionProxy getSubscription() {
        return subscription;
    }

    public final TelephonyProxy getTelephony() {
        return this.telephony;
    }

    public final DefaultDisplayProvider getDefaultDisplay() {
        return defaultDisplay;
    }

    public final ConnectivityProxy getConnectivity() {
        return connectivity;
    }
}
