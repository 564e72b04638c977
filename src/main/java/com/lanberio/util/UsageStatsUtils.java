/*
 * Helpers over usage data: filtering foreground events by type and finding the package that was
 * used most recently.
 */
package com.lanberio.util;

import android.app.usage.UsageStats;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import app.foregroundusage.UsageEvent;

public final class UsageStatsUtils {
    public static final UsageStatsUtils INSTANCE = new UsageStatsUtils();

    private UsageStatsUtils() {
    }

    public static final List<UsageEvent> filterByType(List<UsageEvent> events, List<?> validTypes) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(validTypes, "validTypes");
        List<UsageEvent> filteredList = new ArrayList<>();
        // A null event list gives an empty list; matching events keep their order, and membership
        // uses the type's equals.
        if (events != null) {
            for (UsageEvent usageEvent : events) {
                if (validTypes.contains(usageEvent.getType())) {
                    filteredList.add(usageEvent);
                }
            }
        }
        return filteredList;
    }

    public static final String getLastUsedPackageName(List<UsageStats> usageStats) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(usageStats, "usageStats");
        // An empty list returns null instead of a package name.
        if (usageStats.isEmpty()) {
            return null;
        }
        // A TreeMap keyed by lastTimeUsed sorts ascending, so lastKey is the latest time. Stats
        // that share a timestamp overwrite each other, leaving the one listed last.
        TreeMap treeMap = new TreeMap();
        for (UsageStats stats : usageStats) {
            treeMap.put(Long.valueOf(stats.getLastTimeUsed()), stats);
        }
        if (!treeMap.isEmpty()) {
            Object objLastKey = treeMap.lastKey();
            Object value = treeMap.get(objLastKey);
            kotlin.jvm.internal.Intrinsics.checkNotNull(value);
            return ((UsageStats) value).getPackageName();
        }
        return null;
    }
}
