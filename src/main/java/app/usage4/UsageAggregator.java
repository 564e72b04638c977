/*
 * Folds lists of UsageRecord into totals or into keyed groups. aggregate walks the list once, asks
 * a Merger for each record's key, and merges the record into the running record for that key. The
 * three Merger implementations differ only in how they choose the key and build the merged span.
 * Records whose network type is 1 are skipped everywhere here, including in totalOf.
 */
package app.usage4;

import com.lanberio.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class UsageAggregator {
    /**
     * Returns a TreeMap so that groups come out in ascending key order; mergeByType's list takes
     * that same order.
     */
    private static TreeMap aggregate(List records, Merger merger) {
        TreeMap byKey = new TreeMap();
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            UsageRecord usageRecord = (UsageRecord) iterator.next();
            if (usageRecord.getNetworkType() != 1) {
                long key = merger.keyOf(usageRecord);
                UsageRecord acc = (UsageRecord) byKey.get(Long.valueOf(key));
                if (acc == null) {
                    acc = emptyRecord();
                }
                byKey.put(Long.valueOf(key), merger.merge(acc, usageRecord));
            }
        }
        return byKey;
    }

    public static Map groupByStartTime(List records) {
        return aggregate(records, new StartTimeMerger());
    }

    public static Map groupByDay(List records) {
        return aggregate(records, new DayMerger());
    }

    public static List mergeByType(List records) {
        return new ArrayList(aggregate(records, new TypeMerger()).values());
    }

    /**
     * Sums the mobile and wifi byte fields of every record except those of type 1 and ignores the
     * records' times. from and until are copied into a result of type 1, and an empty list gives
     * zero totals.
     */
    public static UsageRecord totalOf(List records, long from, long until) {
        Iterator iterator = records.iterator();
        long mobileTotal = 0;
        long wifiTotal = 0;
        while (iterator.hasNext()) {
            UsageRecord usageRecord = (UsageRecord) iterator.next();
            if (usageRecord.getNetworkType() != 1) {
                mobileTotal += usageRecord.getMobileBytes();
                wifiTotal += usageRecord.getWifiBytes();
            }
        }
        return new UsageRecord(1, from, until, mobileTotal, wifiTotal);
    }

    /**
     * Starting at Long.MAX_VALUE and ending at Long.MIN_VALUE makes the first min and max in a
     * merge take the incoming record's own times.
     */
    private static UsageRecord emptyRecord() {
        return new UsageRecord(1, Long.MAX_VALUE, Long.MIN_VALUE, 0L, 0L);
    }

    private static class TypeMerger implements Merger {
        @Override
        public UsageRecord merge(UsageRecord acc, UsageRecord curr) {
            // Keeps the current record's type, which equals the key, and widens the span to cover
            // both records.
            return new UsageRecord(curr.getNetworkType(), Math.min(acc.getStartTime(), curr.getStartTime()), Math.max(acc.getEndTime(), curr.getEndTime()), acc.getMobileBytes() + curr.getMobileBytes(), acc.getWifiBytes() + curr.getWifiBytes());
        }

        @Override
        public long keyOf(UsageRecord record) {
            return record.getNetworkType();
        }
    }

    private static class DayMerger implements Merger {
        @Override
        public UsageRecord merge(UsageRecord acc, UsageRecord curr) {
            // Ignores acc's span. The bounds come from DateFormatUtils.startOfDay and endOfDay of
            // curr's start time, the same startOfDay value that serves as the key.
            return new UsageRecord(1, DateFormatUtils.startOfDay(curr.getStartTime()), DateFormatUtils.endOfDay(curr.getStartTime()), acc.getMobileBytes() + curr.getMobileBytes(), acc.getWifiBytes() + curr.getWifiBytes());
        }

        @Override
        public long keyOf(UsageRecord record) {
            return DateFormatUtils.startOfDay(record.getStartTime());
        }
    }

    private static class StartTimeMerger implements Merger {
        @Override
        public UsageRecord merge(UsageRecord acc, UsageRecord curr) {
            // Records that share a start time are summed, and the span widens through min and max.
            return new UsageRecord(1, Math.min(acc.getStartTime(), curr.getStartTime()), Math.max(acc.getEndTime(), curr.getEndTime()), acc.getMobileBytes() + curr.getMobileBytes(), acc.getWifiBytes() + curr.getWifiBytes());
        }

        @Override
        public long keyOf(UsageRecord record) {
            return record.getStartTime();
        }
    }

    private interface Merger {
        UsageRecord merge(UsageRecord acc, UsageRecord curr);

        long keyOf(UsageRecord record);
    }
}
