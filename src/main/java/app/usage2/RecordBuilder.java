/*
 * Turns call records into CdrData statistics. The first constructor argument is the record type,
 * and the second is 1 for outgoing or 0 for incoming. Type 0 counts calls, type 1 sums durations,
 * and type 2 counts flagged calls or direction-3 segments. buildRecords chooses by SDK version
 * between the per-day window path and the segment-based snapshot path. Both paths drop records
 * whose value or timestamp is not positive.
 */
package app.usage2;

import app.eventengine.CdrData;
import calls.CallRecord;
import calls.CallSegment;
import device.services.ServiceLocator;
import app.time.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class RecordBuilder {
    /**
     * Keeps only records with a positive value and a positive timestamp, which removes empty
     * placeholder sets.
     */
    private ArrayList filterValid(ArrayList list) {
        ArrayList list2 = new ArrayList();
        for (Object item : list) {
            CdrData measurement = (CdrData) item;
            if (measurement.value > 0 && measurement.timestamp > 0) {
                list2.add(measurement);
            }
        }
        return list2;
    }
    CdrData[] buildRecords(CallRecord[] callTuples, long start, long end) {
        // SDK 16 or later uses buildFromSnapshots and ignores start and end; older versions use
        // buildByWindow.
        if (ServiceLocator.getSdkVersion() >= 16) {
            return buildFromSnapshots(callTuples);
        }
        return buildByWindow(callTuples, start, end);
    }

    // A fresh set of six records is started whenever a call falls on another day.
    CdrData[] buildByWindow(CallRecord[] callTuples, long start, long end) {
        CdrData[] result = new CdrData[0];
        if (callTuples.length == 0) {
            return result;
        }
        // This first set of six stays empty. previousTs starts at 0, so the first in-window call
        // on a non-zero day opens a new set, and filterValid later drops the unused zeros.
        ArrayList<CdrData> statList = new ArrayList<>();
        CdrData moTimeStat = new CdrData(0, 1);
        CdrData moCdrStat = new CdrData(1, 1);
        CdrData moSmsStat = new CdrData(2, 1);
        CdrData mtTimeStat = new CdrData(0, 0);
        CdrData mtCdrStat = new CdrData(1, 0);
        CdrData mtSmsStat = new CdrData(2, 0);
        statList.add(moTimeStat);
        statList.add(moCdrStat);
        statList.add(moSmsStat);
        statList.add(mtTimeStat);
        statList.add(mtCdrStat);
        statList.add(mtSmsStat);
        long previousTs = 0;
        for (CallRecord callTuple : callTuples) {
            long readingTime = callTuple.getStartTime();
            // Both bounds are exclusive, so a call starting exactly at start or end is skipped.
            if (start < readingTime && readingTime < end) {
                long day = DateFormatter.startOfDay(readingTime);
                // Sets follow call order, not the calendar: calls on days A, B, A give three sets,
                // and day A is counted in two of them.
                if (previousTs != day) {
                    moTimeStat = new CdrData(0, 1);
                    moCdrStat = new CdrData(1, 1);
                    moSmsStat = new CdrData(2, 1);
                    mtTimeStat = new CdrData(0, 0);
                    mtCdrStat = new CdrData(1, 0);
                    mtSmsStat = new CdrData(2, 0);
                    statList.add(moTimeStat);
                    statList.add(moCdrStat);
                    statList.add(moSmsStat);
                    statList.add(mtTimeStat);
                    statList.add(mtCdrStat);
                    statList.add(mtSmsStat);
                }
                int bytes = callTuple.getBilledDuration();
                // Billed duration is used when non-zero, otherwise the plain duration. A call with
                // neither is not counted but still updates previousTs.
                if (bytes == 0) {
                    bytes = callTuple.getDuration();
                }
                boolean isRemap = callTuple.isFlagged();
                if (callTuple.isOutgoing() && bytes > 0) {
                    moTimeStat.value++;
                    moCdrStat.value += bytes;
                    if (isRemap) {
                        moSmsStat.value++;
                    }
                    // All three records of this direction take the start time of the last call
                    // counted into them.
                    moTimeStat.timestamp = readingTime;
                    moCdrStat.timestamp = readingTime;
                    moSmsStat.timestamp = readingTime;
                } else if (callTuple.isIncoming() && bytes > 0) {
                    mtTimeStat.value++;
                    mtCdrStat.value += bytes;
                    if (isRemap) {
                        mtSmsStat.value++;
                    }
                    mtTimeStat.timestamp = readingTime;
                    mtCdrStat.timestamp = readingTime;
                    mtSmsStat.timestamp = readingTime;
                }
                previousTs = day;
            }
        }
        return (CdrData[]) filterValid(statList).toArray(new CdrData[0]);
    }

    CdrData[] buildFromSnapshots(CallRecord[] callTuples) {
        List statList = new ArrayList();
        for (CallRecord trafficSnapshot : callTuples) {
            if (trafficSnapshot != null) {
                // The last segment, when present, gives the time, duration and direction;
                // otherwise the record's end time, duration and direction are used. A segment
                // direction above 7 falls back to the record's direction.
                CallSegment segment = trafficSnapshot.getLastSegment();
                long uptime = 0;
                int transfered = 0;
                int direction = 0;
                if (segment == null) {
                    uptime = trafficSnapshot.getEndTime();
                    transfered = trafficSnapshot.getDuration();
                    direction = trafficSnapshot.getDirection();
                } else {
                    uptime = segment.getTimestamp();
                    transfered = segment.getDuration();
                    direction = segment.getDirection();
                    if (direction > 7) {
                        direction = trafficSnapshot.getDirection();
                    }
                }
                if (transfered > 0 && uptime > 0) {
                    statList.addAll(buildSlot(uptime, transfered, direction));
                }
                TreeMap map = trafficSnapshot.getSegments();
                // With more than two segments, the first and last entries are polled off the
                // returned map. Each remaining segment with positive duration and timestamp adds
                // its own slot. For example, five segments yield three extra slots, while two or
                // fewer yield none.
                if (map != null && !map.isEmpty() && map.size() > 2) {
                    map.pollFirstEntry();
                    map.pollLastEntry();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        CallSegment entrySegment = (CallSegment) entry.getValue();
                        if (entrySegment != null && entrySegment.getDuration() > 0 && entrySegment.getTimestamp() > 0) {
                            statList.addAll(buildSlot(entrySegment.getTimestamp(), entrySegment.getDuration(), entrySegment.getDirection()));
                        }
                    }
                }
            }
        }
        CdrData[] result = new CdrData[statList.size()];
        statList.toArray(result);
        return result;
    }

    /**
     * Builds the records for one time slot. Direction 1 gives an outgoing count of 1 plus a
     * duration record, direction 2 gives the same marked incoming, direction 3 gives a single
     * outgoing type-2 record, and any other direction gives an empty list.
     */
    List buildSlot(long timestamp2, int transfered, int direction) {
        ArrayList list = new ArrayList();
        CdrData timeStat = null;
        CdrData cdrStat = null;
        CdrData smsStat = null;
        try {
            if (direction == 1) {
                timeStat = new CdrData(0, 1);
                timeStat.value++;
                cdrStat = new CdrData(1, 1);
                cdrStat.value = transfered;
            } else if (direction == 2) {
                timeStat = new CdrData(0, 0);
                timeStat.value++;
                cdrStat = new CdrData(1, 0);
                cdrStat.value = transfered;
            } else if (direction == 3) {
                smsStat = new CdrData(2, 1);
                smsStat.value++;
            }
            if (timeStat != null) {
                timeStat.setTimestamp(timestamp2);
                list.add(timeStat);
            }
            if (cdrStat != null) {
                cdrStat.setTimestamp(timestamp2);
                list.add(cdrStat);
            }
            if (smsStat != null) {
                smsStat.setTimestamp(timestamp2);
                list.add(smsStat);
            }
        } catch (Exception e) {
        }
        return filterValid(list);
    }
}
