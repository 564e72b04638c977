/*
 * Writes service lifecycle events as JSON under the "TMS" tag of the Monitor it registers with,
 * but only when enabled. It also keeps a persisted time of the last trace, so that the next
 * construction can report when the previous run was last seen alive. The constructor registers as
 * a tag source and battery listener, then logs the initial trace. onIntent refreshes the stored
 * time at most once per five minutes.
 */
package app.traffic;

import android.content.Intent;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.ReportSource;
import app.json2.JsonBuilder;
import app.reporting.PackageIntentListener;
import app.time.DateFormatter;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import prefs.AppPreferences;

public final class TmsTraceReporter implements ReportSource, PackageIntentListener {
    public static final Companion companion = new Companion(null);
    private boolean enabled;
    private final Monitor tmCoreMediator;
    private long lastTraceTime;

    public TmsTraceReporter(boolean enabled, Monitor tmCoreMediator) {
        Intrinsics.checkNotNullParameter(tmCoreMediator, "tmCoreMediator");
        this.enabled = enabled;
        this.tmCoreMediator = tmCoreMediator;
        // The -1 is replaced by logInitialTrace before the constructor returns.
        this.lastTraceTime = -1;
        tmCoreMediator.addTag(this);
        tmCoreMediator.getActivation().addBatteryListener(this);
        logInitialTrace(DeviceInfo.getCurrentTimeMillis());
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public enum TmsEventType {
        OnStartFromRebootIntent(0),
        OnCreate(10),
        OnStartCommand(11),
        OnLowMemory(12),
        OnTrimMemory(13),
        OnTaskRemoved(14),
        OnDestroy(15),
        OnNewMessagePeriod(16),
        OnInitializeTMServiceTrace(17),
        OnStartFromScheduler(18),
        OnStartScheduledAfterReboot(19),
        LastKnownServiceTraceTime(20);
        
        private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
        private final int code;

        TmsEventType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    private static final StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public final void logEvent(TmsEventType eventType) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        logEventWithExtra(eventType, "");
    }



    public final void logEventWithExtra(TmsEventType eventType, String extra) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        Intrinsics.checkNotNullParameter(extra, "extra");
        // When disabled, events are dropped without writing anything.
        if (this.enabled) {
            writeEvent(eventType, extra);
        }
    }

    private final void writeEvent(TmsEventType eventType, String extra) {
        // All three clock readings are taken at write time, not when the caller saw the event.
        TmsEventRecord record = new TmsEventRecord(eventType, DeviceInfo.getCurrentTimeMillis(), DeviceInfo.getElapsedRealtime(), Monitor.getUptime(), extra);
        // The record is nested under key "e" inside the message written to the "TMS" tag.
        this.tmCoreMediator.writeTag("TMS", new JsonBuilder().putWritable("e", record).toString());
    }

    private final void saveLastTraceTime(long timestamp) {
        this.lastTraceTime = timestamp;
        // The value is persisted so that logInitialTrace can report it after a restart.
        AppPreferences.setTimestampTmServiceOff(timestamp);
    }

    @Override
    public String getSessionId() {
        return "TMS";
    }

    @Override
    public ReportSource.Formatter getFormatter() {
        // The formatter always yields an empty builder, so this source adds no content when
        // formatted.
        return () -> newBuilder();
    }

    @Override
    public void onIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        long now = DeviceInfo.getCurrentTimeMillis();
        // Example: a last trace at 1,000,000 is not refreshed at 1,250,000 (a gap of 250000) but
        // is refreshed at 1,400,000. abs also lets a clock that jumped back by more than five
        // minutes refresh it.
        if (Math.abs(this.lastTraceTime - now) > 300000L) {
            saveLastTraceTime(now);
        }
    }

    public final void logInitialTrace(long timestamp) {
        long lastKnownTimestamp = AppPreferences.getTimestampTmServiceOff();
        if (lastKnownTimestamp > 0) {
            logEventWithExtra(TmsEventType.LastKnownServiceTraceTime, DateFormatter.formatTimestamp(lastKnownTimestamp));
        }
        logEventWithExtra(TmsEventType.OnInitializeTMServiceTrace, DateFormatter.formatTimestamp(timestamp));
        saveLastTraceTime(timestamp);
    }

    @Override
    public String getName() {
        return "v{2}";
    }
}
