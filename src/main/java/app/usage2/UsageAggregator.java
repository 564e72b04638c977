/*
 * Groups CdrData records from Monitor into one Bucket per day over a TimeWindow, and each bucket
 * holds separate outgoing (MO) and incoming (MT) TrafficTotals. buildDaily fills the list,
 * filterRange merges the buckets inside a day range into one, and selectTotals picks the MO, MT or
 * combined totals from a bucket.
 */
package app.usage2;

import app.eventengine.CdrData;
import app.eventengine.Monitor;
import app.usage.VoicePlan;
import app.time.DateFormatter;
import app.time.TimeWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UsageAggregator {

    /**
     * day holds the start of its day; lastDay and dayCount only change through absorb.
     */
    public static class  Bucket {
        long day = 0;
        long lastDay = 0;
        long dayCount = 1;
        TrafficTotals mtTotals;
        TrafficTotals moTotals;

        public Bucket() {
            mtTotals = new TrafficTotals();
            moTotals = new TrafficTotals();
        }

        /**
         * Merging keeps the first absorbed day and records the latest absorbed day as lastDay. It
         * also adds one to dayCount, which starts at 1, so absorbing three buckets gives dayCount
         * 4.
         */
        public void absorb(Bucket bucket) {
            if (this.day == 0) {
                this.day = bucket.day;
            }
            this.mtTotals.add(bucket.mtTotals);
            this.moTotals.add(bucket.moTotals);
            this.lastDay = bucket.day;
            this.dayCount += 1;
        }

    }

    private void addBucket(List list, CdrData measurement) {
        Bucket dailyPacketStats = new Bucket();
        dailyPacketStats.day = DateFormatter.startOfDay(measurement.timestamp);
        accumulate(measurement, dailyPacketStats);
        list.add(dailyPacketStats);
    }

    /**
     * Only type 0 outgoing records are rounded, and only when an aligner is given. The measurement
     * is changed in place and its value cast to int.
     */
    private CdrData alignValue(CdrData measurement, IntervalAligner calendar) {
        if (measurement.getType() == 0 && calendar != null && measurement.getDirection() == 1) {
            measurement.setValue((int) calendar.align(measurement.getValue()));
        }
        return measurement;
    }

    /**
     * A linear scan that matches the record's start of day against each bucket's day, returning
     * null when none matches.
     */
    private Bucket findBucket(List list, long timestamp) {
        long day = DateFormatter.startOfDay(timestamp);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Bucket next = (Bucket) it.next();
            if (next.day == day) {
                return next;
            }
        }
        return null;
    }

    // Type 1 records are added to bytesIn, type 0 records to bytesOut; other types are ignored.
    private void accumulate(CdrData measurement, Bucket bucket) {
        TrafficTotals totals;
        // Direction 1 (outgoing) goes to the MO totals; every other direction goes to MT.
        if (measurement.direction == 1) {
            totals = bucket.moTotals;
        } else {
            totals = bucket.mtTotals;
        }
        int type = measurement.type;
        if (type != 0) {
            if (type != 1) {
                return;
            }
            totals.bytesIn += (long) measurement.getValue();
            return;
        }
        totals.bytesOut += (long) measurement.getValue();
    }

    private void addMeasurement(List list, CdrData measurement) {
        // An existing bucket for the day takes the record. Otherwise, including when the list is
        // empty, a new bucket is appended.
        if (!list.isEmpty()) {
            Bucket dailyPacketStats = findBucket(list, measurement.timestamp);
            if (dailyPacketStats != null) {
                accumulate(measurement, dailyPacketStats);
                return;
            } else {
                addBucket(list, measurement);
                return;
            }
        }
        addBucket(list, measurement);
    }

    /**
     * Both bounds are inclusive against each bucket's day. A null list or no match returns an
     * empty bucket with day 0.
     */
    public Bucket filterRange(List list, long from, long to) {
        Bucket dailyPacketStats = new Bucket();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Bucket next = (Bucket) it.next();
                long day = next.day;
                if (day >= from && day <= to) {
                    dailyPacketStats.absorb(next);
                }
            }
        }
        return dailyPacketStats;
    }

    public List buildDaily(TimeWindow range, IntervalAligner aligner) {
        ArrayList arrayList = new ArrayList();
        // Pre-creates an empty bucket for each day from the start's day while before end, so days
        // without records still appear.
        for (long day = DateFormatter.startOfDay(range.getStart()); day < range.getEnd(); day += DateFormatter.DAY_MS) {
            Bucket dailyPacketStats = new Bucket();
            dailyPacketStats.day = DateFormatter.startOfDay(day);
            arrayList.add(dailyPacketStats);
        }
        Monitor monitor = Monitor.getInstance();
        if (monitor != null) {
            CdrData[] measurements = monitor.getMeasurements();
            if (measurements != null && measurements.length > 0) {
                for (CdrData measurement : measurements) {
                    long timestamp = measurement.timestamp;
                    // This check includes end, unlike the loop above. For example, with end
                    // exactly at midnight, a record stamped at end finds no pre-created bucket,
                    // and addMeasurement appends one.
                    if (timestamp >= range.getStart() && timestamp <= range.getEnd()) {
                        addMeasurement(arrayList, alignValue(measurement, aligner));
                    }
                }
            }
        }
        return arrayList;
    }

    public TrafficTotals selectTotals(Bucket data, VoicePlan.CallDirection callPlan) {
        TrafficTotals moStats = data.moTotals;
        TrafficTotals reuseStats = data.mtTotals;
        // MT and MO return the bucket's own objects, so changes to them change the bucket.
        if (callPlan == VoicePlan.CallDirection.MT) {
            return reuseStats;
        } else if (callPlan == VoicePlan.CallDirection.MO) {
            return moStats;
        }
        // Any other value, including null, gives the sum of MT and MO in a new object; the bucket
        // is left as it was.
        TrafficTotals sumStats = new TrafficTotals();
        sumStats.add(reuseStats);
        sumStats.add(moStats);
        return sumStats;
    }
}
