package device.services;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.foregroundusage.UsageEvent;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TrafficHistoryProxy;

/**
 * The usage-stats service: usage stats per interval type and the event log over a range. Without
 * the service (or usage access) both give an empty list.
 */
public final class TrafficHistoryProvider implements TrafficHistoryProxy {
    private final UsageStatsManager usageStatsManager;

    public TrafficHistoryProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public List queryUidRecords(int intervalType, long begin, long end) {
        if (usageStatsManager == null) {
            return new ArrayList();
        }
        List stats = usageStatsManager.queryUsageStats(intervalType, begin, end);
        return stats != null ? stats : new ArrayList();
    }

    @Override
    public List queryTotalRecords(long begin, long end) {
        List<UsageEvent> list = new ArrayList<>();
        if (usageStatsManager == null) {
            return list;
        }
        UsageEvents events = usageStatsManager.queryEvents(begin, end);
        if (events == null) {
            return list;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            list.add(new UsageEvent(UsageEvent.EventType.fromCode(event.getEventType()), event.getTimeStamp()));
        }
        return list;
    }
}
