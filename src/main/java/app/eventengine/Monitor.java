package app.eventengine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config2.TmConfiguration;
import app.json2.JsonBuilder;
import app.device2.LocationHelper;
import app.permission2.FeatureFlags;
import app.network.NetworkInfo;
import app.permission2.PermissionChecker;
import app.permission2.PersonalizationHost;
import app.reporting.MonitorRegistry;
import app.settings.MonitorConfig;
import app.state.StateHolder;
import app.state.StateMachine;
import app.upload.HttpHelper;
import app.upload.UploadListener;
import app.upload.UploadRequest;
import app.upload.UploadResponse;
import cell.CellIdentityInfo;
import com.lanberio.util.FileStorage;
import com.lanberio.util.Log2;
import com.lanberio.util.MessageStore;
import com.lanberio.util.PermissionChecks;
import com.lanberio.util.StatsDatabase;
import device.services.ServiceLocator;
import device.services.ServiceLocatorBuilder;
import ixnebex.ConnectionStateListener;
import ixnebex.work.Schedulers;
import telephony.ServiceStateSnapshot;
import lifecycle.Lifecycle;
import platform.services.TelephonyProxy;
import prefs.AppPreferences;

/**
 * The SDK core. init builds the one instance from a context and a configuration (the
 * configuration's defaults when none was loaded); initialize brings up the device services, the
 * system observers (MonitorRegistry), the session caches and the database; restart starts the
 * collection. The static getters hand on to the parts that hold the logic.
 */
public final class Monitor implements MonitorConfig {
    private static final String TAG = "RO.Monitor";

    public static volatile Monitor instance;

    private static Context appContext;
    private static TmConfiguration configuration;
    private static final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private static final Lifecycle lifecycle = new Lifecycle();
    private static final StateMachine stateMachine = new StateMachine(lifecycle);
    private static final Permissions permissions = new Permissions();
    private static final StatsCollector statsCollector = new StatsCollector();
    private static final Settings settings = new Settings();
    private static PermissionChecker permissionChecker;
    private static long startedAt;

    private static final int MAX_TAG_RECORDS = 100;

    private final MessageStore tags = new MessageStore();
    private final Map<String, List<String>> tagRecords = new LinkedHashMap<>();
    private final State state = new State();
    private final NetworkInfo trafficTracker = new NetworkInfo();
    private final SessionStats profile;
    private MonitorRegistry registry;
    private DeviceMonitor session;
    private StatsDatabase storage;
    private boolean initialized;

    private Monitor() {
        long now = SystemClock.elapsedRealtime();
        this.profile = new SessionStats(now, 0, 0, now, 0, 0, 0L);
    }

    // ---- start ----

    /**
     * Builds the instance (once) for the application context. A null configuration means none
     * could be loaded: the configuration's own defaults then serve.
     */
    public static synchronized Monitor init(Context context, TmConfiguration config) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        configuration = config != null ? config : new TmConfiguration();
        if (instance == null) {
            startedAt = SystemClock.elapsedRealtime();
            permissionChecker = new PermissionChecker(appContext);
            new ServiceLocatorBuilder().configure(appContext);
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            if (!(previous instanceof CrashHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
            }
            instance = new Monitor();
        }
        return instance;
    }

    /**
     * Brings up the system observers, the session caches and the database. Runs once.
     */
    public synchronized void initialize() {
        if (this.initialized) {
            return;
        }
        stateMachine.moveTo(StateHolder.Phase.STARTING);
        this.registry = new MonitorRegistry(appContext, this);
        this.session = new DeviceMonitor(this.registry);
        this.storage = new StatsDatabase(appContext, configuration);
        loadStoredTasks();
        listenerRegistry.addEngineListener(this.configUpdater = new app.config2.ConfigUpdater(new app.config2.HttpConfigRepository(configuration), appContext, configuration));
        startEventEngine();
        startConnectionTest();
        startTraces();
        startServiceStateTrace();
        startMessages();
        this.initialized = true;
        SdkVersionTracker.checkSdkUpgrade();
        SdkVersionTracker.recordSdkVersion();
    }

    /**
     * (Re)starts the collection: ACTIVE when the permissions it needs are granted, else
     * HEARTBEAT. Start listeners waiting for the connection hear onConnected on ACTIVE.
     */
    public void restart() {
        if (!this.initialized) {
            initialize();
        }
        permissionChecker.setUsageAccessRequiredIfUnset();
        stateMachine.moveTo(permissionChecker.hasRequiredPermissions() ? StateHolder.Phase.ACTIVE : StateHolder.Phase.HEARTBEAT);
        postEvent(new TmEvent(TmEvent.EventType.TIME_EVENT, null));
        scheduleConnectionTest();
        scheduleTraceStore();
        scheduleFlushJob();
    }

    /** Stops the observers; the instance stays. */
    public synchronized void stop() {
        if (this.registry != null) {
            this.registry.stopAll();
        }
        if (this.eventEngine != null) {
            this.eventEngine.cancelAllScheduled();
        }
        if (this.connectionTestTimer != null) {
            this.connectionTestTimer.cancel();
            this.connectionTestTimer = null;
        }
        if (this.traceStoreTimer != null) {
            this.traceStoreTimer.cancel();
            this.traceStoreTimer = null;
        }
        if (this.trafficTicks != null) {
            this.trafficTicks.cancel();
            this.trafficTicks = null;
        }
        stateMachine.moveTo(StateHolder.Phase.INACTIVE);
    }

    /**
     * The listener hears onConnected as soon as the collection is ACTIVE. Until then the SDK's
     * service is started: it restarts the collection, which checks the permissions again.
     */
    public void performUpdate(ConnectionStateListener listener) {
        if (stateMachine.isConnected()) {
            listener.onConnected();
        } else {
            stateMachine.awaitConnection(listener);
            appContext.startService(new android.content.Intent(appContext, com.ixvoza.ixnebex.runtime.IxneBexService.class));
        }
    }

    // ---- instance ----

    public static Monitor getInstance() {
        return instance;
    }

    /** The instance; throws IllegalStateException before init. */
    public static Monitor requireInstance() {
        Monitor monitor = instance;
        if (monitor == null) {
            throw new IllegalStateException("Monitor is not initialized");
        }
        return monitor;
    }

    public static boolean isInitialized() {
        Monitor monitor = instance;
        return monitor != null && monitor.initialized;
    }

    // ---- errors ----

    public static void logError(Throwable error) {
        if (error instanceof Exception) {
            Log2.logException(TAG, (Exception) error);
        } else if (error != null) {
            Log2.logWarning(TAG, String.valueOf(error));
        }
    }

    public static void logThrowable(Throwable error) {
        logError(error);
    }

    public static void report(Throwable error) {
        logError(error);
    }

    public static void onThrowable(Throwable error) {
        logError(error);
    }

    public static void onException(Exception error) {
        logError(error);
    }

    // ---- context, configuration and parts ----

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TmConfiguration getConfig() {
        return configuration;
    }

    public static TmConfiguration getTMConfiguration() {
        return configuration;
    }

    /** The configuration's feature switches (its permission module). */
    public static FeatureFlags getFeatureFlags() {
        TmConfiguration config = configuration;
        return config != null ? config.getPermissions() : null;
    }

    public static FeatureFlags getPermissionModule() {
        return getFeatureFlags();
    }

    public static FeatureFlags getFeatures() {
        return getFeatureFlags();
    }

    public static Settings getSettings() {
        return settings;
    }

    /** The permission state of the SDK (PermissionChecker). */
    public static PersonalizationHost getPermissionChecker() {
        return permissionChecker;
    }

    public static Permissions permissions() {
        return permissions;
    }

    public static StatsCollector getStatsCollector() {
        return statsCollector;
    }

    public static ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public static StateMachine getStateMachine() {
        return stateMachine;
    }

    public static Lifecycle getLifecycle() {
        return lifecycle;
    }

    public static SessionStats getProfile() {
        Monitor monitor = instance;
        return monitor != null ? monitor.profile : null;
    }

    /** The latest service state of the default subscription, as the session's cache holds it. */
    public ServiceStateSnapshot getCellStatus() {
        return session.getCellTracker().getCurrentServiceState();
    }

    public static DeviceMonitor getSession() {
        Monitor monitor = instance;
        return monitor != null ? monitor.session : null;
    }

    public static StatsDatabase getStorage() {
        Monitor monitor = instance;
        return monitor != null ? monitor.storage : null;
    }

    /** The last known location, or null. */
    public static Location getLocation() {
        return appContext != null ? LocationHelper.getLastLocation(appContext) : null;
    }

    /** The serving cell of the default subscription, as its telephony reports it. */
    public static CellIdentityInfo getCurrentTest(Context context) {
        return getCurrentTest(ServiceLocator.getTelephony());
    }

    public static CellIdentityInfo getCurrentTest(TelephonyProxy telephony) {
        return telephony != null ? telephony.getCellLocation() : new CellIdentityInfo();
    }

    /** ms since init. */
    public static long getUptime() {
        return startedAt > 0 ? SystemClock.elapsedRealtime() - startedAt : 0L;
    }

    /** The version code stored at the last start (0 on a new install). */
    public static int getDeviceState() {
        return AppPreferences.getLastVersionCode();
    }

    /** Whether the SDK runs for the user only (personalized). */
    public static boolean isUserOnlyMode() {
        return permissionChecker != null && permissionChecker.isFineLocationGranted();
    }

    // ---- the app's identity, as the reports carry it ----

    /** The app's package name. */
    public static String getNetworkId() {
        return appContext != null ? appContext.getPackageName() : "";
    }

    /** The app's label. */
    public static String getDeviceName() {
        if (appContext == null) {
            return "";
        }
        CharSequence label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        return label != null ? label.toString() : "";
    }

    /** The app's version name. */
    public static String getNetworkName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The app's version code, as text. */
    public static String getSubscriptionId() {
        PackageInfo info = packageInfo();
        return info != null ? String.valueOf(info.getLongVersionCode()) : "";
    }

    private static PackageInfo packageInfo() {
        try {
            return appContext != null ? appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Appends a keyed entry to the given file of the app's files, on the SDK's thread. */
    public static void writeFileAsync(final String fileName, final String key, final byte[] data) {
        Schedulers.getInstance().post(() ->
                FileStorage.writeFileBytesDefault(FileStorage.encodeEntry(key.getBytes(), data), fileName, Context.MODE_APPEND));
    }

    // ---- instance members ----

    /** The system observers. */
    /** The active network's kind. */
    public NetworkInfo getTrafficTracker() {
        return this.trafficTracker;
    }

    public MonitorRegistry getActivation() {
        return this.registry;
    }

    public MonitorRegistry getROObserver() {
        return this.registry;
    }

    public State getState() {
        return this.state;
    }

    /** Registers a report source: its section goes into the next report. */
    public void addTag(ReportSource source) {
        this.tags.add(source);
    }

    /** The registered report sources. */
    public List getTags() {
        return this.tags.getAll();
    }

    /**
     * Records one tagged entry for the next report message. The last MAX_TAG_RECORDS entries of
     * each tag are kept.
     */
    public void writeTag(String tag, String data) {
        synchronized (this.tagRecords) {
            List<String> records = this.tagRecords.get(tag);
            if (records == null) {
                records = new ArrayList<>();
                this.tagRecords.put(tag, records);
            }
            if (records.size() >= MAX_TAG_RECORDS) {
                records.remove(0);
            }
            records.add(data);
        }
    }

    /** The entries recorded under the tag, oldest first (a copy). */
    public List<String> getTagRecords(String tag) {
        synchronized (this.tagRecords) {
            List<String> records = this.tagRecords.get(tag);
            return records != null ? new ArrayList<>(records) : new ArrayList<>();
        }
    }

    /**
     * Packs the recorded entries into one report message, stored in TxMessages until an upload
     * sends it (gzip-compressed). First each report source is formatted: each records its current
     * state under its tag itself (TotalTrafficReporter's onMessagePackAndSend entry,
     * ServiceStateTrace's batch), and the section it returns is that entry, so it is not recorded
     * again. Then each tag's entries, oldest first, follow the tag and its source's header, e.g.
     * TotalTrafficTrace{v{1}entry{..}entry{..}}, and the MessageQueue appends its block.
     * The entries are cleared. The time is the profile's "last message packed", by which
     * IxneBexContext spaces uploads. With nothing recorded no message is stored.
     */
    public void flush() {
        for (Object item : this.tags.getAll()) {
            ReportSource source = (ReportSource) item;
            try {
                ReportSource.Formatter formatter = source.getFormatter();
                if (formatter != null) {
                    formatter.format();
                }
            } catch (Exception e) {
                logError(e);
            }
        }
        StringBuilder message = new StringBuilder();
        synchronized (this.tagRecords) {
            if (this.storage == null) {
                return;
            }
            for (Map.Entry<String, List<String>> entry : this.tagRecords.entrySet()) {
                message.append(entry.getKey()).append('{').append(this.tags.getHeader(entry.getKey()));
                for (String record : entry.getValue()) {
                    message.append(record);
                }
                message.append('}');
            }
            this.tagRecords.clear();
        }
        if (message.length() > 0) {
            if (this.messageQueue != null) {
                this.messageQueue.appendTo(message);
            }
            this.storage.insertTxMessage(new UploadRequest(null).setDescription(message.toString()).setCompressed(true));
            this.profile.setLastLocationMs(app.device2.DeviceInfo.getCurrentTimeMillis());
        }
    }

    @Override
    public boolean isExtDataEnabled() {
        FeatureFlags flags = getFeatureFlags();
        return flags != null && flags.isExtDataEnabled();
    }

    @Override
    public power.PowerState getPowerState() {
        return power.PowerState.valueOf(stateMachine.getState().name());
    }

    // ---- connection test, task list and delayed rule events ----

    private final app.scheduling.TaskSource taskSource = new app.scheduling.TaskSource();
    private telephony.QosTracker qosTracker;

    // ConnectionSetupWork, EventEngine: the task configurations that apply at a moment;
    // TaskConfig.activate stores an activated task back into it.
    public app.scheduling.TaskSource getScheduler() {
        return this.taskSource;
    }

    // ConnectionSetupWork: the service-state time counters since the last connection test.
    public synchronized telephony.QosTracker getSummary() {
        if (this.qosTracker == null) {
            this.qosTracker = new telephony.QosTracker();
        }
        return this.qosTracker;
    }

    // ConnectionSetupWork: the battery as its last sticky broadcast and the power manager tell it.
    public app.battery.BatterySnapshot getBatteryInfo() {
        android.content.Intent battery = null;
        try {
            battery = appContext != null ? appContext.registerReceiver(null, new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED)) : null;
        } catch (Exception e) {
            logError(e);
        }
        platform.services.PowerManagerProxy power = ServiceLocator.getInstance() != null ? ServiceLocator.getPowerManager() : null;
        String technology = battery != null ? battery.getStringExtra(android.os.BatteryManager.EXTRA_TECHNOLOGY) : null;
        return new app.battery.BatterySnapshot(app.device2.DeviceInfo.getCurrentTimeMillis(),
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) : -1,
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, 1) : 1,
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_VOLTAGE, -1) : -1,
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1) : -1,
                technology != null ? technology : "",
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_HEALTH, 1) : 1,
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, -1) : -1,
                battery != null ? battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1) : -1,
                this.state.isDisplayOn() ? 1 : 0,
                power != null ? (power.isDeviceIdle() ? app.battery.DozeMode.ACTIVE : app.battery.DozeMode.INACTIVE) : app.battery.DozeMode.UNKNOWN,
                power != null ? (power.isPowerSaveEnabled() ? app.battery.PowerSaveMode.ACTIVE : app.battery.PowerSaveMode.INACTIVE) : app.battery.PowerSaveMode.UNKNOWN,
                power != null && appContext != null ? (power.isIgnoringBatteryOptimizations(appContext.getPackageName()) ? app.battery.ChargerState.ACTIVE : app.battery.ChargerState.INACTIVE) : app.battery.ChargerState.UNKNOWN,
                power != null ? power.getThermalState() : app.battery.ThermalStatus.UNKNOWN);
    }

    // ConnectionSetupWork, ServiceStateReporter: a fresh location fix for the report that follows.
    // Mode 1 asks the passive provider, 2 the network provider, 3 GPS; 0 (or any other) asks none.
    // The request ends with the first fix, or after LOCATION_REQUEST_MS without one.
    public void delayedRequest(int mode) {
        final String provider = mode == 3 ? android.location.LocationManager.GPS_PROVIDER
                : mode == 2 ? android.location.LocationManager.NETWORK_PROVIDER
                : mode == 1 ? android.location.LocationManager.PASSIVE_PROVIDER : null;
        if (provider == null || ServiceLocator.getInstance() == null) {
            return;
        }
        final platform.services.LocationProxy locations = ServiceLocator.getLocation();
        if (!locations.isProviderEnabled(provider)) {
            return;
        }
        final android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locations.removeUpdates(this);
            }
        };
        locations.requestUpdates(provider, 0L, 0.0f, listener);
        Schedulers.getInstance().schedule(LOCATION_REQUEST_MS, java.util.concurrent.TimeUnit.MILLISECONDS, () -> locations.removeUpdates(listener));
    }

    private static final long LOCATION_REQUEST_MS = 60000L;

    private EventEngine eventEngine;

    // initialize: the rule engine works through the task list; a due event shows as a
    // notification. Its handler runs on the thread that initializes (one with a Looper).
    private void startEventEngine() {
        try {
            this.eventEngine = new EventEngine(this.taskSource);
            this.eventEngine.addDispatcher(new notifier.DelayedEventNotifier(appContext));
        } catch (Exception e) {
            logError(e);
        }
    }

    // initialize: the stored tasks (SchedTasks) that have not ended make up the task list that
    // the connection test and the rule engine read.
    private void loadStoredTasks() {
        long now = app.device2.DeviceInfo.getCurrentTimeMillis();
        for (Object task : this.storage.getSchedTasks(now, Long.MAX_VALUE)) {
            this.taskSource.update((app.notification.TaskConfig) task);
        }
    }

    private app.connectivity.ConnectionSetupWork connectionTest;
    private ixnebex.work.TaskHandle connectionTestTimer;

    // initialize: the connection test registers itself as a report source.
    private void startConnectionTest() {
        try {
            this.connectionTest = new app.connectivity.ConnectionSetupWork(this);
        } catch (Exception e) {
            logError(e);
        }
    }

    // restart: once per window width the connection test is asked whether a round is due (it
    // runs when the configured interval since the last round has passed).
    private synchronized void scheduleConnectionTest() {
        final app.connectivity.ConnectionSetupWork work = this.connectionTest;
        if (work != null && this.connectionTestTimer == null) {
            long windowMinutes = Math.max(1, configuration.getConntestWindowMinutes());
            this.connectionTestTimer = Schedulers.getInstance().schedulePeriodic(windowMinutes, java.util.concurrent.TimeUnit.MINUTES,
                    () -> work.updateTrigger(CONNECTION_TEST_TRIGGER));
        }
    }

    static final String CONNECTION_TEST_TRIGGER = "timer";

    public app.connectivity.ConnectionSetupWork getConnectionTest() {
        return this.connectionTest;
    }

    // restart: rule events (time events, redialing) go to the rule engine.
    public void postEvent(TmEvent event) {
        if (this.eventEngine != null) {
            this.eventEngine.postEvent(event);
        }
    }

    private app.config2.ConfigUpdater configUpdater;

    // The collector names the newest config id (as TMCoreMediator.onConfigReceived took it): a
    // newer one is fetched from the configs URL and stored, on the SDK's thread.
    public void onConfigReceived(final long configId) {
        final app.config2.ConfigUpdater updater = this.configUpdater;
        if (updater != null) {
            Schedulers.getInstance().execute(() -> updater.updateIfNewer(configId));
        }
    }

    // initialize: the traces that report through tags. Each registers itself (addTag and its
    // registry listener); the service-state reporter hears the registry's service states.
    private void startTraces() {
        try {
            new app.traffic.TmsTraceReporter(getFeatureFlags().isTmsTraceEnabled(), this);
            new app.traffic.TotalTrafficReporter();
        } catch (Exception e) {
            logError(e);
        }
        try {
            // The background traffic sampler registers itself; while the collection is active a
            // tick each second samples the traffic, and a session that ended starts again.
            final app.traffic2.BackgroundTraffic traffic = new app.traffic2.BackgroundTraffic(this);
            this.trafficTicks = Schedulers.getInstance().schedulePeriodic(1L, java.util.concurrent.TimeUnit.SECONDS, () -> {
                if (stateMachine.isConnected() && !traffic.tick()) {
                    traffic.start();
                }
            });
        } catch (Exception e) {
            logError(e);
        }
        try {
            // The signal-strength histograms hear the signal and data connection observers.
            final app.signal.SignalStrengthReporter signalHistograms = new app.signal.SignalStrengthReporter();
            this.registry.addSignalStrengthListener(signalHistograms);
            this.registry.addRoamingListener(signalHistograms);
        } catch (Exception e) {
            logError(e);
        }
        try {
            final telephony.ServiceStateReporter serviceStates = new telephony.ServiceStateReporter(this);
            final telephony.QosTracker qos = getSummary();
            this.registry.addServiceStateListener((snapshot, subscriptionId) -> {
                if (snapshot.getServiceStateInternal() != null) {
                    serviceStates.onServiceStateChanged(snapshot.getServiceStateInternal());
                    qos.onServiceStateChanged(snapshot.getServiceStateInternal());
                }
            });
        } catch (Exception e) {
            logError(e);
        }
        try {
            if (getFeatureFlags().isRatTraceEnabled()) {
                final app.traffic.NetworkTraceHistory rat = this.ratTrace = new app.traffic.NetworkTraceHistory();
                this.registry.addNetworkListener(type -> rat.recordSample(this.state.isMobile()));
            }
        } catch (Exception e) {
            logError(e);
        }
        try {
            if (getFeatureFlags().isBatteryTraceEnabled()) {
                this.batteryTrace = new app.battery.BatteryTrace(configuration.getBatteryTraceInterval());
                this.registry.addBatteryListener(this.batteryTrace);
            }
        } catch (Exception e) {
            logError(e);
        }
        this.traceStore = new com.lanberio.util.TaskScheduler(this.storage);
        addTraceTasks();
    }

    private app.traffic.NetworkTraceHistory ratTrace;
    private app.battery.BatteryTrace batteryTrace;
    private com.lanberio.util.TaskScheduler traceStore;
    private ixnebex.work.TaskHandle traceStoreTimer;
    private ixnebex.work.TaskHandle trafficTicks;

    // The traces that StatsDatabase stores (PeriodicTask): the service-state times, the RAT trace,
    // the signal-strength histograms and the battery states.
    private void addTraceTasks() {
        this.traceStore.addTask(getSummary());
        this.traceStore.addTask(this.ratTrace);
        this.traceStore.addTask(app.signal.SignalStrengthTrace.getInstance());
        this.traceStore.addTask(this.batteryTrace);
    }

    // restart: the traces are stored after TaskScheduler's interval (2 min the first time, then
    // every 15 min); when a round is still running the tasks were dropped and are added again.
    // After stop (the handle cleared) no next round is scheduled.
    private synchronized void scheduleTraceStore() {
        if (this.traceStore != null && this.traceStoreTimer == null) {
            this.traceStoreTimer = Schedulers.getInstance().schedule(com.lanberio.util.TaskScheduler.getInterval(), java.util.concurrent.TimeUnit.MILLISECONDS, () -> {
                if (!this.traceStore.tryRunTasks()) {
                    addTraceTasks();
                }
                synchronized (this) {
                    if (this.traceStoreTimer == null) {
                        return;
                    }
                    this.traceStoreTimer = null;
                }
                scheduleTraceStore();
            });
        }
    }

    // ---- parts with small rules of their own ----

    /** The device's power and network state, read when asked. */
    public static final class State {
        public boolean isAwake() {
            return PermissionChecks.isInteractive();
        }

        public boolean isDisplayOn() {
            return PermissionChecks.isInteractive();
        }

        public boolean isMobile() {
            return app.device2.NetworkUtils.isOnlineNetwork();
        }

        public void writeTo(app.json2.JsonBuilder report) {
            report.addBoolean("scr", isDisplayOn());
            report.addBoolean("mob", isMobile());
            report.addBoolean("idle", PermissionChecks.isDeviceIdle());
            report.addBoolean("psm", PermissionChecks.isPowerSaveMode());
        }
    }

    /** The runtime permissions the SDK's reads need, each checked when asked. */
    public static final class Permissions {
        private static boolean granted(String permission) {
            Context context = appContext;
            return context != null
                    && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }

        /** Cell infos and the serving cell need a location permission. */
        public boolean isCellInfoAllowed() {
            return granted("android.permission.ACCESS_FINE_LOCATION") || granted("android.permission.ACCESS_COARSE_LOCATION");
        }

        public boolean isPhoneStateAllowed() {
            return granted("android.permission.READ_PHONE_STATE");
        }

        public boolean isSimInfoAllowed() {
            return granted("android.permission.READ_PRIVILEGED_PHONE_STATE") || granted("android.permission.READ_PHONE_STATE");
        }
    }

    /** Whether per-app network statistics can be read (usage access). */
    public static final class StatsCollector {
        public boolean isNetworkStatsSupported() {
            return ServiceLocator.isAtLeast(23) && permissionChecker != null && !permissionChecker.isUsageAccessRequired(false);
        }

        /** Collection from network statistics is on when the apps switch is on and they can be read. */
        public boolean isEnabled(boolean evaluate) {
            FeatureFlags flags = getFeatureFlags();
            return flags != null && flags.isAppsUsageEnabled() && (!evaluate || isNetworkStatsSupported());
        }
    }

    /** Background throughput sampling. */
    public static final class Settings {
        public boolean isEnabled() {
            FeatureFlags flags = getFeatureFlags();
            return flags != null && flags.isAppsBackgroundThroughputEnabled();
        }
    }

    // NetworkReportBuilder: the last recorded event, merged flat into each environment report.
    /**
     * The battery state of the last battery broadcast the system kept (getBatteryInfo), as its
     * "bi" section.
     */
    public app.json2.JsonBuilder getLastEvent() {
        app.battery.BatterySnapshot battery = getBatteryInfo();
        return battery != null ? battery.toMessage() : null;
    }

    // Called by push.PushMessageHandler.
    private remote.task.RemoteTaskManager remoteTaskManager;

    /**
     * Hands the task ids of a push message to the RemoteTaskManager, which merges them into the
     * stored ones and marks (and stores) those that are due now; each due one is run on the SDK's
     * thread (runRemoteTask).
     */
    public synchronized void handleRemoteTasks(List tasks) {
        if (this.remoteTaskManager == null) {
            this.remoteTaskManager = new remote.task.RemoteTaskManager(this.storage);
        }
        final List<remote.task.RemoteTask> due = this.remoteTaskManager.receiveTasks(tasks);
        for (final remote.task.RemoteTask task : due) {
            Schedulers.getInstance().execute(() -> runRemoteTask(task));
        }
    }

    // A due remote task's id names its definition at the tasks URL (core.url.cfg +
    // /mobile_clients/tasks/<id>.task): one task's JSON as TaskParser reads it. It is stored in
    // SchedTasks and handed to what runs its type: a connection test task and an event task are
    // activated into the task list that ConnectionSetupWork (on its next round) and the rule
    // engine (kicked with a time event) read; a delete task deletes the stored tasks it names,
    // and the task list is read again. Nothing in the build runs an automatic call test task
    // (app.calltask stays out) or one of unknown type: those stay stored.
    private void runRemoteTask(remote.task.RemoteTask remote) {
        byte[] body = com.lanberio.util.HashUtil.decodeDefault(HttpHelper.buildUrl(configuration.getTasksUrl(), remote.getTaskId() + ".task"));
        try {
            if (body.length == 0) {
                return;
            }
            org.json.JSONObject json = new org.json.JSONObject(new String(body, "UTF-8"));
            app.notification.TaskConfig task = new app.tasks.TaskParser().parseTask(json);
            app.notification.TaskConfig.TaskType type = task.getTaskType();
            if (type == app.notification.TaskConfig.TaskType.ConnectionTestTask || type == app.notification.TaskConfig.TaskType.EventTask) {
                app.notification.TaskConfig.TaskConfigHelper.activate(task);
            }
            this.storage.insertSchedTask(type.toString(), task.getName(), task.getTaskId(), task.getStartTime(), task.getEndTime(), json.toString(), task.getState());
            if (type == app.notification.TaskConfig.TaskType.EventTask) {
                postEvent(new TmEvent(TmEvent.EventType.TIME_EVENT, null));
            } else if (task instanceof app.notification.DeleteTaskConfig) {
                app.notification.DeleteTaskConfig delete = (app.notification.DeleteTaskConfig) task;
                this.storage.deleteSchedTasks(delete.getTypeToDelete(), delete.getNameToDelete(), delete.getIdToDelete(),
                        delete.getStartTsToDelete(), delete.getEndTsToDelete(), delete.getStatesToDelete());
                this.taskSource.clear();
                loadStoredTasks();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    private com.lanberio.util.MessageQueue messageQueue;

    // initialize: the MessageQueue appends its block to each report message (flush); the
    // ConsentManager hears SDK updates, opts in when the configuration says so (core.flag.optin.auto)
    // and logs the opt-in once as a message.
    private void startMessages() {
        try {
            this.messageQueue = new com.lanberio.util.MessageQueue(appContext);
            com.lanberio.util.ConsentManager consent = new com.lanberio.util.ConsentManager();
            listenerRegistry.addStateListener(consent);
            consent.ensureConsentState();
            if (com.lanberio.util.ConsentManager.Companion.isOptedIn()) {
                consent.recordOptIn();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    // Above WorkManager's job ids, which count up from 0.
    static final int FLUSH_JOB_ID = 2000000001;

    // restart: IxneBexJobService packs the recorded entries (flush) once per store interval
    // (core.tx.interval.store.hours), so they wait in TxMessages for the next upload. A job still
    // pending stays (scheduling it again would restart its period).
    private void scheduleFlushJob() {
        try {
            if (appContext.getSystemService(android.app.job.JobScheduler.class).getPendingJob(FLUSH_JOB_ID) != null) {
                return;
            }
            ServiceLocator.getJobScheduler().schedule(new android.app.job.JobInfo.Builder(FLUSH_JOB_ID,
                    new android.content.ComponentName(appContext, device.services.ServiceClasses.INSTANCE.getJobServiceClass()))
                    .setPeriodic(java.util.concurrent.TimeUnit.HOURS.toMillis(configuration.getStoreIntervalHours())).build());
        } catch (Exception e) {
            logError(e);
        }
    }

    // initialize: the service-state trace hears each service-state change, reports it under its
    // tag and stores it in StatsDatabase (NetworkServiceStates).
    private void startServiceStateTrace() {
        try {
            app.servicestate.ServiceStateTrace.create();
        } catch (Exception e) {
            logError(e);
        }
    }

    // UsageAggregator.buildDaily: the stored call statistics.
    public CdrData[] getMeasurements() {
        return this.storage != null ? this.storage.getCdrStatistics() : new CdrData[0];
    }

    // ConsentManager.recordOptIn: the event is stored as a message; it goes with the next upload.
    public void logDetails(JsonBuilder event) {
        if (this.storage != null) {
            this.storage.insertTxMessage(new UploadRequest(null).setDescription(event.toString()));
        }
    }

    // ConsentManager.optOutWithCallback: the event is stored and sent at once; the listener (may
    // be null) hears the upload.
    public void logEventWithStatus(JsonBuilder event, UploadListener listener) {
        logDetails(event);
        logEvent(listener);
    }

    // IxneBexContext.uploadMeasurements: packs the recorded entries (flush) and sends the stored
    // messages now, on the SDK's thread, to the collector's store service. A message sent is
    // deleted; the first failure stops, and the rest stay for the next upload. The listener hears
    // onFailure, or onSuccess and onFinished (IxneBexContext's onComplete) once all are sent.
    public void logEvent(final UploadListener listener) {
        Schedulers.getInstance().execute(() -> {
            flush();
            UploadResponse outcome = new UploadResponse(0L, "");
            if (listener != null) {
                listener.onStarted(outcome);
            }
            StatsDatabase db = this.storage;
            String url = HttpHelper.buildUrl(configuration.getAppUrl(), configuration.getStoreServiceUrl());
            UploadRequest message = new UploadRequest(null);
            while (db != null && db.loadFirstTxMessage(message)) {
                UploadResponse response = HttpHelper.send(url, message);
                if (response.getExceptionMessage().length() > 0) {
                    outcome = response;
                    break;
                }
                onCollectorReply(response.getReply());
                if (!db.deleteTxMessage(message.getBatchSize())) {
                    break;
                }
                message = new UploadRequest(null);
            }
            if (listener != null) {
                if (outcome.getExceptionMessage().length() > 0) {
                    listener.onFailure(outcome);
                } else {
                    listener.onSuccess(outcome);
                    listener.onFinished(outcome);
                }
            }
        });
    }

    // logEvent: the collector's reply to a message may name the newest config id (fetched when
    // newer) and the landing-zone tasks (handed to the RemoteTaskManager like a push message's).
    private void onCollectorReply(String reply) {
        if (reply.trim().startsWith("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(reply);
                long configId = remote.task.ConfigId.factory.parse(json).getConfigId();
                if (configId > 0) {
                    onConfigReceived(configId);
                }
                List landing = remote.task.RemoteTaskJsonParser.parseLandingTasks(json);
                if (!landing.isEmpty()) {
                    handleRemoteTasks(landing);
                }
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    // SettingsFragment's delete data: the stored reports.
    public ReportScheduler getExporter() {
        return new ReportScheduler(this.storage);
    }

    // DebugActivity: the registry its SignalListener joins while the screen is visible.
    public app.reporting.ListenerRegistry getSignalMonitor() {
        return this.registry.getSignalStrengthRegistry();
    }
}
