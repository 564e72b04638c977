/*
 * Decides which background work runs next. populate rebuilds a list from WorkQueueInputs: a
 * connection test or its skipped variant, then at most one traceroute or latency scan. poll hands
 * the items out in that order. markWorkDone records completion times, and the due checks compare
 * those against configured minute intervals through WorkQueueUtil. The last traceroute and
 * latency-scan times persist in LongPreference stores that default to 0.
 */
package ixnebex.work;

import android.util.Log;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import app.config2.TmConfiguration;
import app.connectivity.SkipReason;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.permission2.FeatureFlags;
import prefs.LongPreference;
import prefs.TimeSource;
import app.time.DateFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.LongRange;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WorkQueue {
    private final LongPreference lastLatencyScanDateTimeStore;
    private final LongPreference lastTraceRouteDateTimeStore;
    private final int latencyScanInterval;
    /**
     * WorkType items in run order; each populate clears the list and poll drains it.
     */
    private final List pendingWork;
    private final int tracerouteInterval;
    private final long windowWidth;

    /**
     * Property references passed to LongPreference get and set. Index 0 is traceroute and index 1
     * is latency scan, and each accessor must use the matching index.
     */
    static final KProperty[] properties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WorkQueue.class, "lastTraceRouteDateTime", "getLastTraceRouteDateTime$sdk_release()J", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WorkQueue.class, "lastLatencyScanDateTime", "getLastLatencyScanDateTime$sdk_release()J", 0))
    };

    public static final WorkQueueUtil factory = new WorkQueueUtil(null);

    /**
     * Both stores default to 0, so the first due check measures from epoch 0 and finds any
     * interval elapsed.
     */
    public WorkQueue(TmConfiguration tmConfiguration) {
        this.windowWidth = DateFormatter.toMillis(tmConfiguration.getConntestWindowMinutes());
        this.tracerouteInterval = tmConfiguration.getTraceRouteConfig().getTriggerIntervalMinutes();
        this.latencyScanInterval = tmConfiguration.getLatencyConfig().getIntervalMinutes();
        this.pendingWork = new ArrayList();
        Long longValue = Long.valueOf(0L);
        this.lastTraceRouteDateTimeStore = new LongPreference("KEY_LAST_TRACEROUTE_DATETIME", longValue);
        this.lastLatencyScanDateTimeStore = new LongPreference("KEY_LAST_LATENCY_SCAN_DATETIME", longValue);
    }

    /**
     * False when feature flags are absent; this gates traceroute only.
     */
    private final boolean isServiceEnabled() {
        FeatureFlags featureFlags = Monitor.getFeatureFlags();
        return featureFlags != null && featureFlags.isTracerouteEnabled();
    }

    /**
     * Bit 0 of mask means nowMillis was omitted, and the current time replaces it. marker is
     * ignored.
     */
    public static boolean isLatencyScanDueDefault(WorkQueue workQueue, long nowMillis, int mask, Object marker) {
        if ((mask & 1) != 0) {
            nowMillis = DeviceInfo.getCurrentTimeMillis();
        }
        return workQueue.isLatencyScanDue(nowMillis);
    }

    /**
     * Same default-argument convention as isLatencyScanDueDefault.
     */
    public static boolean isTracerouteDueDefault(WorkQueue workQueue, long nowMillis, int mask, Object marker) {
        if ((mask & 1) != 0) {
            nowMillis = DeviceInfo.getCurrentTimeMillis();
        }
        return workQueue.isTracerouteDue(nowMillis);
    }

    // Range of the given duration centred on centerTime.
    public final LongRange createRange(long centerTime, long duration) {
        // Halving in floating point keeps odd durations symmetric until the cast truncates toward
        // zero. Example: centre 1000 with duration 301 gives 849..1150.
        double halfDuration = duration / 2.0d;
        return new LongRange((long) (centerTime - halfDuration), (long) (centerTime + halfDuration));
    }

    public final long getLastLatencyScanDateTime() {
        return ((Number) this.lastLatencyScanDateTimeStore.getValue(this, properties[1])).longValue();
    }

    public final long getLastTraceRouteDateTime() {
        return ((Number) this.lastTraceRouteDateTimeStore.getValue(this, properties[0])).longValue();
    }

    /**
     * Removes and returns the head, or null once empty; each call logs what it delivered.
     */
    public final WorkType poll() {
        WorkType nextWork = (WorkType) CollectionsKt.removeFirstOrNull(pendingWork);
        Log.d("WorkQueue", "getNextWork: " + (nextWork != null ? "delivered work item: " + nextWork : "no more work"));
        return nextWork;
    }

    public final void populate(WorkQueueInputs inputs) {
        // Clearing first makes each populate replace the previous plan rather than add to it.
        pendingWork.clear();
        if (inputs.getSkipReason() == SkipReason.NONE) {
            pendingWork.add(WorkType.WORK_CONNECTION_TEST);
        } else {
            pendingWork.add(WorkType.WORK_CONNECTION_TEST_SKIPPED);
        }
        // Traceroute needs the feature flag, an elapsed interval and a skip reason of NONE or
        // PERMISSION_MODULE_DISABLED; the latency scan is considered only when that fails. The
        // scan also needs Wi-Fi. Example: flag off, scan due and Wi-Fi on yield a connection test
        // followed by WORK_LATENCY_SCAN.
        if (isServiceEnabled() && isTracerouteDueDefault(this, 0L, 1, null) && WorkQueueUtil.isSkipReasonBlocking(factory, inputs.getSkipReason())) {
            pendingWork.add(WorkType.WORK_TRACEROUTE);
        } else if (isLatencyScanDueDefault(this, 0L, 1, null) && inputs.isWifiConnected()) {
            pendingWork.add(WorkType.WORK_LATENCY_SCAN);
        }
    }

    /**
     * position is the offset of workTimeMs from now, and the window of width windowWidth is
     * centred on testTime in that same frame. Example: width 600,000 and testTime 0 give a window
     * ending at 300,000. Work due 400,000 ms ahead is then AFTER.
     */
    public final WindowPosition getWindowPosition(long workTimeMs, long testTime) {
        LongRange testWindow = createRange(testTime, windowWidth);
        long position = workTimeMs - TimeSource.INSTANCE.currentTimeMillis();
        // The end is checked first, then membership; anything else, including times before the
        // start, is BEFORE.
        return testWindow.getLast() < position ? WindowPosition.AFTER : testWindow.contains(position) ? WindowPosition.INSIDE : WindowPosition.BEFORE;
    }

    public final void setLastLatencyScanDateTime(long dateTime) {
        this.lastLatencyScanDateTimeStore.setValue(this, properties[1], Long.valueOf(dateTime));
    }

    public final void setLastTraceRouteDateTime(long dateTime) {
        this.lastTraceRouteDateTimeStore.setValue(this, properties[0], Long.valueOf(dateTime));
    }

    /**
     * Due only when strictly more than latencyScanInterval minutes have passed since the stored
     * time; exactly equal is not yet due.
     */
    public final boolean isLatencyScanDue(long nowMillis) {
        return WorkQueueUtil.isIntervalElapsed(factory, nowMillis, getLastLatencyScanDateTime(), latencyScanInterval, Calendar.MINUTE);
    }

    public final boolean isTracerouteDue(long nowMillis) {
        return WorkQueueUtil.isIntervalElapsed(factory, nowMillis, getLastTraceRouteDateTime(), tracerouteInterval, Calendar.MINUTE);
    }

    /**
     * Completion is stamped with the wall clock. Both connection-test variants set the same time,
     * so a skipped test counts as done.
     */
    public final void markWorkDone(WorkType workType) {
        switch (workType) {
            case WORK_CONNECTION_TEST:
            case WORK_CONNECTION_TEST_SKIPPED:
                TimeSource.INSTANCE.setConnectionTestTime(DeviceInfo.getCurrentTimeMillis());
                return;
            case WORK_TRACEROUTE:
                setLastTraceRouteDateTime(DeviceInfo.getCurrentTimeMillis());
                return;
            case WORK_LATENCY_SCAN:
                setLastLatencyScanDateTime(DeviceInfo.getCurrentTimeMillis());
                return;
            default:
                return;
        }
    }

    /**
     * Helpers with no state; the static entry points take the instance only to reach the private
     * methods.
     */
    public static final class WorkQueueUtil {
        public WorkQueueUtil(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private WorkQueueUtil() {
        }

        public static final boolean isSkipReasonBlocking(WorkQueueUtil util, SkipReason reason) {
            return util.isBlockingSkipReason(reason);
        }

        public static final boolean isIntervalElapsed(WorkQueueUtil util, long now, long lastDateTime, int interval, int calendarField) {
            return util.isElapsed(now, lastDateTime, interval, calendarField);
        }

        private boolean isBlockingSkipReason(SkipReason reason) {
            // True only for NONE and PERMISSION_MODULE_DISABLED; populate requires true before
            // adding a traceroute.
            return ArraysKt.asList(new SkipReason[]{SkipReason.NONE, SkipReason.PERMISSION_MODULE_DISABLED}).contains(reason);
        }

        // True when now lies after lastDateTime plus the given interval.
        private boolean isElapsed(long now, long lastDateTime, int interval, int calendarField) {
            DateFormatter formatter = DateFormatter.INSTANCE;
            // Adds the interval in the given Calendar field, so MINUTE with 30 moves 12:00 to
            // 12:30; now must then compare strictly later.
            Calendar calendar = formatter.toCalendar(lastDateTime);
            calendar.add(calendarField, interval);
            return formatter.toCalendar(now).compareTo(calendar) > 0;
        }
    }
}
