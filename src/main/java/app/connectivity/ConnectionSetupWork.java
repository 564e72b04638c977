/*
 * Runs periodic connectivity test rounds and reports their results. updateTrigger is the entry
 * point. It captures device and network flags into one shared ConnectionTestState, asks the
 * WorkQueue whether the interval window allows a round, resolves a skip reason, fills the queue
 * and starts the first work item. A real connection test runs HttpTestTask on its own thread, and
 * its callback calls finishTest. finishTest records the POST environment, writes a QoS report
 * through the Monitor and adds a row to StatsDatabase. performNextWork then starts one further
 * queued item, such as a traceroute or a latency scan.
 */
package app.connectivity;

import android.location.Location;
import android.util.Log;

import com.lanberio.util.HashUtil;
import com.lanberio.util.PermissionChecks;
import com.lanberio.util.StatsDatabase;

import telephony.ServiceStateSnapshot;

import app.eventengine.DeviceMonitor;
import app.eventengine.Monitor;
import app.eventengine.NetworkReportBuilder;
import app.eventengine.ReportSource;

import app.device2.DeviceInfo;
import app.device2.NetworkUtils;

import app.battery.BatterySnapshot;
import app.clientip.NetworkOperator;
import app.config2.TmConfiguration;
import app.json2.JsonBuilder;
import app.tracing.Tracer;
import app.notification.ConnTestTaskConfig;
import app.permission2.FeatureFlags;
import app.scheduling.TaskSource;
import app.trace.TraceRouteTask;

import device.services.ServiceLocator;

import app.latency.LatencyScan;

import ixnebex.work.WindowPosition;
import ixnebex.work.WorkQueue;
import ixnebex.work.WorkQueueInputs;
import ixnebex.work.WorkType;

import network.NetworkTypes;

import prefs.TimeSource;

import cell.CellIdentityInfo;

import app.outcome.TestOutcome;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionSetupWork implements ReportSource {
    /**
     * Shared stateless helper that finds the scheduler's connection-test task for the current
     * connectivity; its static methods take this instance as their first argument.
     */
    public static final ConnectionSetupWork.TestTaskLookup companion = new ConnectionSetupWork.TestTaskLookup(null);
    /**
     * Created once per instance and reused for every round; updateTrigger overwrites its flags and
     * finishTest its result, so values from an earlier round remain until replaced.
     */
    private final ConnectionTestState state;
    private final WorkQueue workQueue;
    private final String requestPayload;
    private final Monitor mediator;

    public ConnectionSetupWork(Monitor coreMediator) {
        Intrinsics.checkNotNullParameter(coreMediator, "coreMediator");
        this.mediator = coreMediator;
        // The mask 32767 sets all fifteen default bits, so every field starts at its default: an
        // empty report map, no trigger, SkipReason.NONE, UNKNOWN access types, false flags, zero
        // service state and timestamp, and null previous values.
        this.state = new ConnectionTestState(null, (String)null, (SkipReason)null, (ConnectionType)null, (ConnectionType)null, false, false, false, false, false, false, 0, 0L, (Long)null, (SkipReason)null, 32767, (DefaultConstructorMarker)null);
        TmConfiguration tmConfiguration = Monitor.getTMConfiguration();
        Intrinsics.checkNotNullExpressionValue(tmConfiguration, "getTMConfiguration(...)");
        this.workQueue = new WorkQueue(tmConfiguration);
        TmConfiguration config = Monitor.getTMConfiguration();
        // Built once here and returned by getName, so it holds version 11 with the URL, interval
        // and window configured when this object was created.
        String request = new JsonBuilder().putNumber("v", 11).putString("url", config.getConntestUrl())
                .putLong("interval", config.getConntestIntervalMinutes())
                .putNumber("window", config.getConntestWindowMinutes()).toString();
        this.requestPayload = request;
        // Registers this object with the mediator as a ReportSource; reportQos later writes under
        // the "ConnSetups" session id.
        coreMediator.addTag(this);
    }

    /**
     * startConnectionTest and runSkippedTest store the PRE phase and finishTest the POST phase, so
     * a completed round leaves two entries in the shared map.
     */
    private final void storeRecord(NetworkReportBuilder.ReportPhase phase, long timestamp) {
        JsonBuilder report = NetworkReportBuilder.buildTimedReportAt(phase, timestamp);
        Intrinsics.checkNotNull(report);
        // Keyed by wall time when stored, not by the timestamp argument, so PRE and POST for one
        // round get different keys unless they fall in the same millisecond.
        this.state.getConnectionTestEnvironments().put(DeviceInfo.getCurrentTimeMillis(), report);
    }

    /**
     * The queue decides which work types to enqueue from the skip reason and the two connectivity
     * flags captured in updateTrigger.
     */
    private final WorkQueueInputs createWork(ConnectionTestState testState) {
        return new WorkQueueInputs(testState.getSkipReason(), testState.isWifiConnected(), testState.isMobileConnected());
    }

    private final String getUrl() {
        return Monitor.getTMConfiguration().getConntestUrl();
    }

    /**
     * Continues the chain after a connection test result by taking one item from the queue and
     * starting it. Only traceroute and latency scan are started here; any other type is logged and
     * dropped, and an empty queue does nothing.
     */
    private final void performNextWork() {
        WorkType next = this.workQueue.poll();
        if(next != null) {
            switch(next) {
                case WORK_TRACEROUTE:
                    this.startTraceroute();
                    break;
                case WORK_LATENCY_SCAN:
                    this.startLatencyScan();
                    break;
                default:
                    Tracer.Channel channel = Tracer.channel;
                    channel.log("RO.ConnSetups", "performNextWork", "unexpected work: " + next, channel.getContext());
            }
        }
    }

    /**
     * A round whose skip reason is PERMISSION_MODULE_DISABLED marks nothing done, stores nothing
     * and reports nothing. Any other reason produces PRE and POST records and a report built from
     * an outcome of zeros and nulls, finished synchronously with the trigger time; performNextWork
     * is not called on this path.
     */
    private final void runSkippedTest(long taskInitTs) {
        if(this.state.getSkipReason() != SkipReason.PERMISSION_MODULE_DISABLED) {
            this.workQueue.markWorkDone(WorkType.WORK_CONNECTION_TEST_SKIPPED);
            this.storeRecord(NetworkReportBuilder.ReportPhase.PRE, taskInitTs);
            this.finishTest(taskInitTs, new TestOutcome(0, 0, 0, 0, 0, 0, 0, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 0, 16383, (DefaultConstructorMarker)null));
        }
    }

    private final void startConnectionTest(long taskInitTs) {
        this.workQueue.markWorkDone(WorkType.WORK_CONNECTION_TEST);
        this.storeRecord(NetworkReportBuilder.ReportPhase.PRE, taskInitTs);
        // When the resolved task enables GPS location the mediator gets request 3; otherwise the
        // permission module's location mode is used if it has one, and with neither no request is
        // made.
        if(TestTaskLookup.hasPendingTest(companion, DeviceInfo.getCurrentTimeMillis(), state)) {
            this.mediator.delayedRequest(3);
        } else if(Monitor.getPermissionModule().hasConnTestLocationMode()) {
            this.mediator.delayedRequest(Monitor.getPermissionModule().getConnTestLocationMode());
        }

        // The callback runs three seconds after the HTTP attempt ends, on the Schedulers executor,
        // so finishTest and the following work run there rather than on the caller's thread.
        HttpTestTask task = new HttpTestTask(this.getUrl(), taskInitTs, (startTime, result) -> onConnectionTestResult(this, startTime, result));
        // The test runs on a fresh thread, so updateTrigger returns before any result arrives.
        new Thread(task).start();
    }

    /**
     * Finishes the round before starting the next queued item, so the QoS report and the stored
     * row come before any traceroute or latency scan.
     */
    private static final void onConnectionTestResult(ConnectionSetupWork self, long startTime, TestOutcome result) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        self.finishTest(startTime, result);
        self.performNextWork();
    }

    private final void startLatencyScan() {
        // When ServiceLocator reports a level below 23 the scan is neither started nor marked
        // done.
        if(ServiceLocator.Companion.isAtLeast(23)) {
            // Marked done before the start attempt, so a scan that throws on start still counts as
            // done in the queue.
            this.workQueue.markWorkDone(WorkType.WORK_LATENCY_SCAN);

            try {
                LatencyScan scan = new LatencyScan(Monitor.getTMConfiguration().getLatencyConfig());
                scan.start();
            } catch (Exception e) {
                Log.e("RO.ConnSetups", "startLatencyScan: start failed", e);
                Monitor.logError(e);
            }
        }
    }

    /**
     * Needs an active session for its scheduler; with no session the traceroute is not started and
     * stays unmarked in the queue.
     */
    private final void startTraceroute() {
        DeviceMonitor deviceMonitor = Monitor.getSession();
        if(deviceMonitor != null) {
            this.workQueue.markWorkDone(WorkType.WORK_TRACEROUTE);
            TraceRouteTask task = new TraceRouteTask(Monitor.getTMConfiguration().getTraceRouteConfig(), deviceMonitor.getScheduler());
            task.start();
        }

    }

    /**
     * Builds one NetworkSnapshot row for the statistics database. Cell identity is read only when
     * permissions allow it; without it the carrier name stays empty, the subscription id is 0 and
     * stats is null.
     */
    private final void reportResult(TestOutcome result, long timestamp) {
        CellIdentityInfo cellInfo;
        if(Monitor.permissions().isCellInfoAllowed()) {
            cellInfo = Monitor.getCurrentTest(ServiceLocator.Companion.getAppContext());
        } else {
            cellInfo = null;
        }

        Location location = Monitor.getLocation();
        String carrierName = "";
        long packedLocation = 0L;
        String provider = "";
        // Only a location fix younger than two minutes is stored.
        if(location != null && DeviceInfo.getCurrentTimeMillis() - location.getTime() < 120000L) {
            // Latitude and longitude are packed into one long, which is stored in durationMs
            // below; with no fresh fix that value stays 0 and the provider stays empty.
            packedLocation = HashUtil.packCoordinates(location.getLatitude(), location.getLongitude());
            String locationProvider = location.getProvider();
            if(locationProvider != null) {
                provider = locationProvider;
            }
        }

        NetworkSnapshot snapshot = new NetworkSnapshot();
        snapshot.timestamp = timestamp;
        if(cellInfo != null) {
            NetworkOperator operator = cellInfo.getOperator();
            if(operator != null) {
                String plmn = operator.getPlmn();
                if(plmn != null) {
                    carrierName = plmn;
                }
            }
        }

        snapshot.carrierName = carrierName;
        snapshot.subscriptionId = cellInfo != null ? ServiceLocator.getTelephony().getSubscriptionId() : 0;
        snapshot.stats = cellInfo;
        snapshot.networkType = -1;
        snapshot.durationMs = packedLocation;
        snapshot.simOperator = provider;
        // pingCount receives a network type code: the WiFi generation value when the access type
        // before the test was WIFI, otherwise the current network type.
        snapshot.pingCount = this.state.getAccessTypePre() == ConnectionType.WIFI
                ? NetworkTypes.NetworkGeneration.WIFI.getValue()
                : NetworkUtils.getNetworkType().getTypeCode();
        // The outcome's delay, error code and HTTP response code go into signalLevel, cellId and
        // bandwidth respectively.
        snapshot.signalLevel = result.getDelay();
        snapshot.cellId = result.getCode();
        snapshot.bandwidth = result.getResponseCode();
        StatsDatabase storage = Monitor.getStorage();
        if(storage != null) {
            // Every insert is followed by deleteOldConnectTests(60), so pruning happens on each
            // reported result; with no storage nothing is written.
            storage.insertConnectTest(snapshot);
            storage.deleteOldConnectTests(60);
        }

    }

    /**
     * Looks up the task by the taskInitTs that finishTest has just set. It combines the state with
     * cell status, summary report, battery info and that task into one JSON object, wraps it as
     * {"conn": ...} and writes it under the session id.
     */
    private final void reportQos() {
        ConnTestTaskConfig taskConfig = TestTaskLookup.findTestTask(companion, state.getTaskInitTs(), state);
        Settings2 reportBuilder = Settings2.INSTANCE;
        ServiceStateSnapshot serviceState = mediator.getCellStatus();
        JsonBuilder builder = mediator.getSummary().buildReport();
        Intrinsics.checkNotNullExpressionValue(builder, "buildReport(...)");
        BatterySnapshot snapshot = mediator.getBatteryInfo();
        Intrinsics.checkNotNullExpressionValue(snapshot, "getBatteryInfo(...)");
        JsonBuilder report = reportBuilder.buildReport(state, serviceState, builder, snapshot, taskConfig);
        String sessionId = getSessionId();
        JsonBuilder putObject = new JsonBuilder().putObject("conn", report);
        String payload = putObject.toString();
        mediator.writeTag(sessionId, payload);
    }

    @Override
    public String getSessionId() {
        return "ConnSetups";
    }

    @Override
    public ReportSource.Formatter getFormatter() {
        return null;
    }

    /**
     * Called from the HTTP callback and from runSkippedTest. The state gets this round's result,
     * init time, display state and post-test access type first, so reportQos and reportResult read
     * current values. Any exception goes to Monitor.logError and stops the remaining steps; if
     * reportQos throws, for example, no database row is written.
     */
    public final void finishTest(long taskInitTs, TestOutcome result) {
        Intrinsics.checkNotNullParameter(result, "result");

        try {
            this.storeRecord(NetworkReportBuilder.ReportPhase.POST, taskInitTs);
            this.state.setResult(result);
            this.state.setTaskInitTs(taskInitTs);
            this.state.setDisplayActive(this.mediator.getState().isDisplayOn());
            // Mask 3 sets both bits, so both flags are re-read from NetworkUtils and the false
            // arguments are ignored; the post access type still uses the service state captured in
            // updateTrigger.
            ConnectionTestState.refreshAccessTypes(this.state, false, false, 3, null);
            // Saved through TimeSource so the next updateTrigger reads it back as the previous
            // skip reason.
            TimeSource.INSTANCE.recordSkipReason(this.state.getSkipReason());
            this.reportQos();
            this.reportResult(result, taskInitTs);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public String getName() {
        return this.requestPayload;
    }

    /**
     * Synchronized so two triggers cannot interleave their writes to the shared state. The flags
     * are refreshed on every call, even when the window check then returns early.
     */
    public final synchronized void updateTrigger(String trigger) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        this.state.setTriggerName(trigger);
        this.state.setSkipReason(SkipReason.NONE);
        this.state.setWifiConnected(NetworkUtils.isWifiConnected());
        this.state.setMobileConnected(NetworkUtils.isNetworkTypeAvailable(true));
        // The roaming flag comes from NetworkUtils.isSimReady, the same value later passed as
        // roaming to the skip resolver.
        this.state.setRoaming(NetworkUtils.isSimReady());
        this.state.setDozeModeActive(PermissionChecks.isDeviceIdle());
        this.state.setLightIdleModeActive(PermissionChecks.isLightDeviceIdle());
        TimeSource timeSource = TimeSource.INSTANCE;
        this.state.setPreviousExecutionTs(timeSource.getLastExecutionTs());
        this.state.setPreviousSkipReason(timeSource.getLastSkipReason());
        long now = DeviceInfo.getCurrentTimeMillis();
        Long findLastExecution = TestTaskLookup.findLastExecution(companion, now, this.state);
        // findLastExecution yields the matching task's connection test interval; when there is no
        // task or no interval, the configured interval in milliseconds is passed instead.
        long lastExecution = findLastExecution != null ? findLastExecution : Monitor.getTMConfiguration().getConntestIntervalMillis();
        WindowPosition position = this.workQueue.getWindowPosition(now, lastExecution);
        // Before the window nothing is queued and the skip reason stays NONE.
        if (position == WindowPosition.BEFORE) {
            return;
        }
        FeatureFlags flags = Monitor.getPermissionModule();
        Intrinsics.checkNotNullExpressionValue(flags, "getPermissionModule(...)");
        SkipReason skipReason = SkipReasonResolver.INSTANCE.resolveSkipReason(flags,
                NetworkUtils.isNetworkTypeAvailable(true), NetworkUtils.isWifiConnected(), NetworkUtils.isSimReady(),
                PermissionChecks.isDeviceIdle(), this.mediator.getCellStatus());
        this.state.setSkipReason(skipReason);
        // Inside the window, doze mode or no network ends the call without queuing work; in
        // positions other than BEFORE and INSIDE these reasons do not stop the round.
        boolean isRestrictive = (this.state.getSkipReason() == SkipReason.DOZE_MODE || this.state.getSkipReason() == SkipReason.NO_NETWORK);
        if (position == WindowPosition.INSIDE && isRestrictive) {
            return;
        }
        ServiceStateSnapshot snapshot = this.mediator.getCellStatus();
        // A missing cell status counts as service state 0, which never maps to OUT_OF_SERVICE.
        this.state.setServiceState(snapshot != null ? snapshot.getState() : 0);
        this.state.updatePreAccessType();
        this.workQueue.populate(createWork(this.state));
        // Only the first queued item starts here, with now as the round's init time; later items
        // wait for performNextWork after a connection test result.
        WorkType next = this.workQueue.poll();
        if (next != null) {
            switch (next) {
                case WORK_CONNECTION_TEST:
                    startConnectionTest(now);
                    break;
                case WORK_CONNECTION_TEST_SKIPPED:
                    runSkippedTest(now);
                    break;
                case WORK_LATENCY_SCAN:
                    startLatencyScan();
                    break;
                case WORK_TRACEROUTE:
                    startTraceroute();
                    break;
            }
        }
    }

    public static final class TestTaskLookup {
        // A mobile connection takes the mobile task; otherwise the WiFi task is used when WiFi is connected.
        private final ConnTestTaskConfig resolveTestTask(long timestamp, ConnectionTestState testState) {
            TaskSource source = Monitor.getInstance().getScheduler();
            Intrinsics.checkNotNullExpressionValue(source, "getScheduler(...)");
            ConnTestTaskConfig wifiTask;
            TaskSource scheduler;
            Object candidate;
            if(testState.isWifiConnected()) {
                scheduler = source;
                // getTask is called twice, once for the type check and once for the value; a
                // result that is not a ConnTestTaskConfig becomes null.
                candidate = scheduler.getTask(timestamp);
                if(candidate instanceof ConnTestTaskConfig) {
                    wifiTask = (ConnTestTaskConfig)scheduler.getTask(timestamp);
                } else {
                    wifiTask = null;
                }
            } else {
                wifiTask = null;
            }

            // When mobile is connected the mobile lookup decides alone: if findTask returns
            // nothing usable the result is null even when a WiFi task was found.
            if(testState.isMobileConnected()) {
                scheduler = source;
                candidate = scheduler.findTask(timestamp);
                Object mobileTask;
                if(candidate instanceof ConnTestTaskConfig) {
                    mobileTask = scheduler.findTask(timestamp);
                } else {
                    mobileTask = null;
                }

                candidate = mobileTask;
            } else {
                candidate = wifiTask;
            }

            return (ConnTestTaskConfig)candidate;
        }

        /**
         * Returns null when no task matches or the task has no interval; updateTrigger then falls
         * back to the configured interval.
         */
        private final Long resolveLastExecution(long timestamp, ConnectionTestState testState) {
            ConnTestTaskConfig task = this.resolveTestTask(timestamp, testState);
            Long interval;
            if(task != null) {
                if(task.hasConnTestInterval()) {
                    interval = task.getConnTestInterval();
                } else {
                    interval = null;
                }
            } else {
                interval = null;
            }

            return interval;
        }

        /**
         * False when no task matches, and startConnectionTest then checks the permission module's
         * location mode instead.
         */
        private final boolean hasResolvedTask(long timestamp, ConnectionTestState testState) {
            ConnTestTaskConfig task = this.resolveTestTask(timestamp, testState);
            boolean enabled;
            if(task != null) {
                enabled = task.isConnTestGpsLocationEnabled();
            } else {
                enabled = false;
            }

            return enabled;
        }

        public static final ConnTestTaskConfig findTestTask(ConnectionSetupWork.TestTaskLookup lookup, long timestamp, ConnectionTestState testState) {
            return lookup.resolveTestTask(timestamp, testState);
        }

        public static final Long findLastExecution(ConnectionSetupWork.TestTaskLookup lookup, long timestamp, ConnectionTestState testState) {
            return lookup.resolveLastExecution(timestamp, testState);
        }

        public static final boolean hasPendingTest(ConnectionSetupWork.TestTaskLookup lookup, long timestamp, ConnectionTestState testState) {
            return lookup.hasResolvedTask(timestamp, testState);
        }

        private TestTaskLookup() {
        }

        public TestTaskLookup(DefaultConstructorMarker marker) {
            this();
        }
    }
}
