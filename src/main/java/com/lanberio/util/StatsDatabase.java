/*
 * Stores the app's collected measurements in one SQLite database and reads them back as domain
 * objects: speed tests with their IAD results, queued upload messages, app traffic traces,
 * connectivity tests, QoS day totals, per-day traffic, CDR counters, scheduled tasks, signal
 * histograms, foreground usage, battery snapshots, RAT durations, per-app data buckets, remote
 * task ids and network service states. The constructor opens the database through
 * DatabaseOpenHelper, which creates or migrates the schema. It then compiles reusable insert,
 * count and update statements that later calls bind by position and execute. Several save methods
 * prune or clear a table and insert the new set inside one transaction, so a thrown error rolls
 * that table back. Errors are mostly logged through Monitor and turned into -1, false, null or an
 * empty result rather than thrown.
 */
package com.lanberio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.SparseArray;

import app.config2.TmConfiguration;
import app.connectivity.NetworkSnapshot;
import app.battery.BatterySnapshot;
import app.battery.ChargerState;
import app.battery.DozeMode;
import app.battery.PowerSaveMode;
import app.device2.DeviceInfo;
import app.eventengine.CdrData;
import app.eventengine.Monitor;
import foregroundusage.UsageRecord;
import app.notification.TaskConfig;
import app.servicestate.ServiceStateTrace;
import app.signal.CellUsageHistogram;
import app.signal.SignalRecord;
import app.tasks.TaskParser;
import app.traffic.NetworkTraceEntry;
import app.traffic.TrafficCounters;
import upload.UploadOptions;
import app.upload.UploadRequest;
import throughput.SkipMode;
import datausage2.DataUsageReader;
import datausage.TraceRecord;
import network.NetworkTypes;
import prefs.EventCounterEditor;
import remote.task.RemoteTask;
import telephony.QosStats;
import records.NetworkRecord;
import speedtest.SpeedtestType;
import iad.IadResult;
import app.time.DateFormatter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsDatabase {
    private final Context context;
    /**
     * The open database used by every method; openDatabase sets it and leaves it null if the first
     * open failed, which isWritable, clearTable, clearTraces and deleteCdrStatistics check before
     * use.
     */
    private SQLiteDatabase db;
    /**
     * Compiled in prepareStatements against the open database and public, so code outside this
     * class can bind and execute them; their parameter positions follow the column lists in the
     * INSERT text.
     */
    public SQLiteStatement traceEntryInsert;
    public SQLiteStatement traceAggregationInsert;

    /**
     * Compiled once in prepareStatements and reused on every call: each call rebinds the
     * parameters it needs and then executes, so one bind-and-execute sequence must finish before
     * another starts on the same statement.
     */
    private SQLiteStatement traceCount;
    private SQLiteStatement traceInsert;
    private SQLiteStatement traceFlags;
    private SQLiteStatement tracePackageName;
    private SQLiteStatement traceAppName;
    private SQLiteStatement traceUid;
    private SQLiteStatement traceAggregationUidUpdate;
    private SQLiteStatement traceEntryUidUpdate;
    private SQLiteStatement traceUidUpdate;
    private SQLiteStatement speedtestCount;
    private SQLiteStatement speedtestInsert;
    private SQLiteStatement iadResultInsert;

    private SQLiteStatement txMessageCount;
    private SQLiteStatement txMessageInsert;
    private SQLiteStatement connectTestInsert;
    private SQLiteStatement qosInsert;
    private SQLiteStatement totalTrafficInsert;
    private SQLiteStatement signalStrengthInsert;
    private SQLiteStatement ftInsert;
    private SQLiteStatement batteryInsert;
    private SQLiteStatement ratDurationInsert;
    private SQLiteStatement appDataBucketInsert;
    private SQLiteStatement remoteTaskInsert;
    private SQLiteStatement networkServiceInsert;

    /**
     * Supplies the database name used by openDatabase and the speed-test limit read by
     * trimSpeedtests.
     */
    private final TmConfiguration settings;

    /**
     * Network kind for app data buckets; code is the value written to and filtered on in the
     * AppDataBuckets technology column, so MOBILE rows carry 0 and WIFI rows carry 1.
     */
    public enum NetworkType {

        MOBILE(0),
        WIFI(1);

        public final int code;

        NetworkType(int code) {
            this.code = code;
        }
    }

    /**
     * Counts every Speedtest row with the compiled count(*) statement, narrowed to int; returns -1
     * when the query throws, which trimSpeedtests then treats as under any non-negative limit.
     */
    private int getSpeedtestCount() {
        try {
            long c = speedtestCount.simpleQueryForLong();
            return (int) c;
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return -1;
    }

    /**
     * Reads every Speedtest row of the given type into NetworkRecord objects and attaches each
     * one's IAD result. Columns are read by index, so these indexes must match the table's column
     * order; id (0), network (3) and networkdetail (19) are not read.
     */
    private List getSpeedtestsByType(SpeedtestType speedTestType) {

        List speedtests = new ArrayList();
        Cursor cursor = null;

        // The type code is numeric and concatenated directly, giving a selection such as " type =
        // 1" for a type whose code is 1.
        String speedTestTypeSelectionCriteria = " type = " + speedTestType.getCode();

        try {
            // date DESC puts the most recent tests first in the returned list.
            cursor = query("Speedtest", null, speedTestTypeSelectionCriteria, null, null, null, "date DESC", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    NetworkRecord networkRecord = new NetworkRecord(cursor.getLong(4));
                    networkRecord.setFileSize(cursor.getInt(1));
                    networkRecord.setSpeed(cursor.getInt(2));

                    // Columns 5 to 8 each hold two values packed by encodeValue; splitEncodedValue
                    // returns them as {primary, secondary}.
                    double[] destinationArray = splitEncodedValue(Double.valueOf(cursor.getDouble(5)));
                    networkRecord.setMinPrimary(destinationArray[0]);
                    networkRecord.setMinSecondary(destinationArray[1]);

                    destinationArray = splitEncodedValue(Double.valueOf(cursor.getDouble(6)));
                    networkRecord.setAvgPrimary(destinationArray[0]);
                    networkRecord.setAvgSecondary(destinationArray[1]);

                    destinationArray = splitEncodedValue(Double.valueOf(cursor.getDouble(7)));
                    networkRecord.setMaxPrimary(destinationArray[0]);
                    networkRecord.setMaxSecondary(destinationArray[1]);

                    destinationArray = splitEncodedValue(Double.valueOf(cursor.getDouble(8)));
                    networkRecord.setStdDevPrimary(destinationArray[0]);
                    networkRecord.setStdDevSecondary(destinationArray[1]);

                    networkRecord.setLongitude(cursor.getDouble(9));
                    networkRecord.setLatitude(cursor.getDouble(10));

                    networkRecord.setFileSizeUpload(cursor.getInt(11));
                    networkRecord.setSpeedUpload(cursor.getInt(12));

                    networkRecord.setWebsite(cursor.getString(13));
                    networkRecord.setWebsiteSize(cursor.getInt(14));
                    networkRecord.setWebsiteTime(cursor.getInt(15));

                    networkRecord.setFeedbackDl(cursor.getInt(16));
                    networkRecord.setFeedbackUl(cursor.getInt(17));
                    networkRecord.setFeedbackPing(cursor.getInt(18));

                    networkRecord.setNetworkType(cursor.getInt(20));
                    networkRecord.setNetworkSubtype(cursor.getInt(21));
                    networkRecord.setNetworkProvider(cursor.getString(22));

                    networkRecord.setVideoTitle(cursor.getString(23));
                    networkRecord.setVideoQuality(cursor.getString(24));
                    networkRecord.setVideoResolution(cursor.getString(25));
                    networkRecord.setVideoLength(cursor.getLong(26));
                    networkRecord.setVideoLoadTime(cursor.getLong(27));
                    networkRecord.setVideoThroughput(cursor.getLong(28));
                    networkRecord.setVideoData(cursor.getLong(29));
                    networkRecord.setVideoStallCount(cursor.getInt(30));
                    networkRecord.setVideoStallTime(cursor.getLong(31));
                    networkRecord.setVideoFbStallTime(cursor.getInt(32));
                    networkRecord.setVideoFbLoadTime(cursor.getInt(33));
                    networkRecord.setConfig(cursor.getInt(34));
                    networkRecord.setVideoFbThroughput(cursor.getInt(35));

                    networkRecord.setSkipMode(SkipMode.fromValue(cursor.getInt(36)));
                    networkRecord.setType(SpeedtestType.fromCode(cursor.getInt(37)));

                    // The IAD result is looked up by the record's date, because insertSpeedtest
                    // stores it with the date in the speedtest_id column rather than the row id.
                    networkRecord.setIadResult(getIadResult(networkRecord.getDate()));
                    speedtests.add(networkRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // One failing row ends the scan; the list keeps the records added before it, and the
            // cursor is still closed below.
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return speedtests;
    }

    // Reverses encodeValue: splits a stored value into its primary and secondary part
    private double[] splitEncodedValue(Double encoded) {
        // A null input yields {0, 0}.
        double values[] = {0, 0};

        if (encoded != null) {
            // Example: 1,200,345.5 gives p = 12 and s = 345.5. The round trip with encodeValue
            // holds only while the secondary value is at least 0 and below 100000; encodeValue(12,
            // -1) is 1,199,999, which splits into 11 and 99,999.
            int p = (int) (encoded / 100000);
            double s = encoded - p * 100000;
            values[0] = p;
            values[1] = s;
        }

        return values;
    }

    /**
     * Turns one SchedTasks row into a TaskConfig: column 6 (sData) is Base64-decoded, passed
     * through HashUtil with the fixed key, parsed as JSON by TaskParser, and column 7 (iState)
     * becomes the task's state. A null sData, bad Base64 or invalid JSON throws to getSchedTasks.
     */
    private TaskConfig readSchedTask(Cursor cursor) throws JSONException {
        String encoded = cursor.getString(6);
        byte xorBytes[] = Base64.decode(encoded.getBytes(), Base64.NO_WRAP);

        HashUtil.xorCrcStream(xorBytes, 0, xorBytes.length, -8526607216885045059L);
        // new String uses the platform default charset, as does the getBytes call in
        // insertSchedTask.
        String jsonData = new String(xorBytes);

        JSONObject jsonObject = new JSONObject(jsonData);

        TaskParser parser = new TaskParser();
        TaskConfig task = parser.parseTask(jsonObject);

        task.setState(cursor.getInt(7));
        return task;
    }

    /**
     * Keeps only the newest rows by id once the count exceeds the configured maximum and returns
     * how many were deleted; 0 when within the limit or on error.
     */
    private int trimSpeedtests() {
        int numDeleted = 0;

        try {
            int maxSpeedtests = settings.getSpeedTestConfig().getMaxSpeedtests();
            int count = this.getSpeedtestCount();
            // Example: with maxSpeedtests 50 and 53 rows, the subquery keeps the 50 highest ids
            // and the delete removes the 3 lowest; with 50 rows or fewer no delete runs.
            if (count > maxSpeedtests) {
                numDeleted = db.delete("Speedtest", "id not in ( select id from Speedtest order by id desc limit ? )", new String[]{String.valueOf(maxSpeedtests)});
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return numDeleted;
    }

    /**
     * Binds one IAD result onto iadResultInsert; id goes into speedtest_id, and insertSpeedtest
     * passes the speed test's date there. The query type is stored as its numeric value, which
     * getIadResult maps back with QueryType.fromValue.
     */
    private void bindIadResult(long id, IadResult iadResult) {
        iadResultInsert.bindLong(1, id);
        iadResultInsert.bindString(2, iadResult.getDeviceModel());
        iadResultInsert.bindLong(3, iadResult.getDownlinkBitrate());
        iadResultInsert.bindLong(4, iadResult.getUplinkBitrate());
        iadResultInsert.bindLong(5, iadResult.getQueryType().getValue());
    }

    /**
     * Opens the database and compiles every statement at once, so an instance is ready after
     * construction; if the database cannot be opened, db stays null and the first compileStatement
     * call throws out of the constructor.
     */
    public StatsDatabase(Context context, TmConfiguration settings) {
        this.context = context;
        this.settings = settings;
        prepareStatements();
    }


    /**
     * Binds one NetworkRecord onto speedtestInsert by position in the column order of its INSERT;
     * positions 3 and 19 (network and networkdetail) are not bound by this method. insertSpeedtest
     * and saveSpeedtests each execute the statement afterwards.
     */
    private void bindSpeedtest(NetworkRecord rec) {
        // Numeric values are bound as text; SQLite's INTEGER affinity on these columns stores them
        // as integers, so the getInt calls in getSpeedtestsByType read them back as numbers.
        speedtestInsert.bindString(1, String.valueOf(rec.getFileSize()));
        speedtestInsert.bindString(2, String.valueOf(rec.getSpeed()));
        speedtestInsert.bindLong(4, rec.getDate());
        // min, avg, max and stddev each pack a primary and a secondary value into one REAL column
        // through encodeValue.
        speedtestInsert.bindDouble(5, encodeValue(rec.getMinPrimary(), rec.getMinSecondary()));
        speedtestInsert.bindDouble(6, encodeValue(rec.getAvgPrimary(), rec.getAvgSecondary()));
        speedtestInsert.bindDouble(7, encodeValue(rec.getMaxPrimary(), rec.getMaxSecondary()));
        speedtestInsert.bindDouble(8, encodeValue(rec.getStdDevPrimary(), rec.getStdDevSecondary()));
        speedtestInsert.bindDouble(9, rec.getLongitude());
        speedtestInsert.bindDouble(10, rec.getLatitude());

        speedtestInsert.bindString(11, String.valueOf(rec.getFileSizeUpload()));
        speedtestInsert.bindString(12, String.valueOf(rec.getSpeedUpload()));

        // Null strings are stored as empty strings, so getSpeedtestsByType reads back "" rather
        // than null for these fields.
        speedtestInsert.bindString(13, rec.getWebsite() != null ? rec.getWebsite() : "");
        speedtestInsert.bindString(14, String.valueOf(rec.getWebsiteSize()));
        speedtestInsert.bindString(15, String.valueOf(rec.getWebsiteTime()));

        speedtestInsert.bindString(16, String.valueOf(rec.getFeedbackDl()));
        speedtestInsert.bindString(17, String.valueOf(rec.getFeedbackUl()));
        speedtestInsert.bindString(18, String.valueOf(rec.getFeedbackPing()));

        speedtestInsert.bindLong(20, rec.getNetworkType());
        speedtestInsert.bindLong(21, rec.getNetworkSubtype());
        speedtestInsert.bindString(22, rec.getNetworkProvider() != null ? rec.getNetworkProvider() : "");

        speedtestInsert.bindString(23, rec.getVideoTitle() != null ? rec.getVideoTitle() : "");
        speedtestInsert.bindString(24, rec.getVideoQuality() != null ? rec.getVideoQuality() : "");
        speedtestInsert.bindString(25, rec.getVideoResolution() != null ? rec.getVideoResolution() : "");
        speedtestInsert.bindLong(26, rec.getVideoLength());
        speedtestInsert.bindLong(27, rec.getVideoLoadTime());
        speedtestInsert.bindDouble(28, rec.getVideoThroughput());
        speedtestInsert.bindLong(29, rec.getVideoData());
        speedtestInsert.bindLong(30, rec.getVideoStallCount());
        speedtestInsert.bindLong(31, rec.getVideoStallTime());
        speedtestInsert.bindLong(32, rec.getVideoFbStallTime());
        speedtestInsert.bindLong(33, rec.getVideoFbLoadTime());
        speedtestInsert.bindLong(34, rec.getConfig());
        speedtestInsert.bindLong(35, rec.getVideoFbThroughput());
        // Enums are stored as their numeric values and restored by SkipMode.fromValue and
        // SpeedtestType.fromCode, so these codes must stay stable for rows already on disk.
        speedtestInsert.bindLong(36, rec.getSkipMode().getValue());
        speedtestInsert.bindLong(37, rec.getType().getCode());
    }

    // Packs two values into one column: primary * 100000 + secondary
    private Double encodeValue(double primary, double secondary) {
        // Example: primary 12 and secondary 345.5 give 1,200,345.5. The multiplier must equal the
        // divisor in splitEncodedValue for the values to split back.
        return primary * 100000 + secondary;
    }

    /**
     * Adds the record's value to the CdrStatistics row with the same day key, type and direction
     * and returns the number of rows changed; 0 means no such row, which tells saveCdrStatistic to
     * insert one. Only SQLException is caught, and since the value is part of the SQL text a new
     * statement is compiled on each call.
     */
    private int updateCdrStatistic(CdrData data) {
        int rows = 0;
        try {
            String query = "UPDATE OR ABORT CdrStatistics SET iValue = iValue + "
                    + data.getValue()
                    + " WHERE dtTs = ? AND iType = ? AND iDir = ?";

            SQLiteStatement stmt = db.compileStatement(query);
            // The timestamp is reduced with DateFormatter.startOfDay, the same key
            // saveCdrStatistic inserts, so events sharing that key add into one row.
            long dayKey= DateFormatter.startOfDay(data.getTimestamp());
            stmt.bindLong(1, dayKey);
            stmt.bindLong(2, data.getType());
            stmt.bindLong(3, data.getDirection());

            rows = stmt.executeUpdateDelete();
        } catch (SQLException e) {
            Monitor.logError(e);
        }
        return rows;
    }

    /**
     * Deletes every row of the named table and returns false only when the delete throws. A null
     * or read-only database, or a null table name, is reported as true although nothing was
     * deleted.
     */
    private boolean clearTable(String table) {
        boolean ok = true;
        if (db == null || db.isReadOnly() || table == null) {
            return ok;
        }

        try {
            db.delete(table, null, null);
        } catch (Exception e) {
            ok = false;
            Monitor.logError(e);
        }

        return ok;
    }

    /**
     * Returns the number of queued TxMessages rows, or -1 if the count query throws.
     */
    public int getTxMessageCount() {
        try {
            long c = txMessageCount.simpleQueryForLong();
            return (int) c;
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return -1;
    }

    /**
     * Loads every QOS row into a map from dtDay to its QosStats, ordered by ascending day key; a
     * later row with the same dtDay replaces an earlier one in the map.
     */
    public TreeMap getQosStatistics() {
        Cursor cursor = null;
        TreeMap qosStats = new TreeMap();
        try {
            // id INTEGER PRIMARY KEY, dtDay INTEGER, iInService INTEGER, iOutofService INTEGER, iEmergencyOnly INTEGER, iPowerOff Integer

            cursor = query("QOS", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int dtDay = cursor.getInt(1);

                    int iInService = cursor.getInt(2);
                    int iOutofService = cursor.getInt(3);
                    int iEmergencyOnly = cursor.getInt(4);
                    int iPowerOff = cursor.getInt(5);

                    // The QosStats constructor takes emergency-only before out-of-service, so
                    // columns 4 and 3 are passed in that order rather than the table's.
                    QosStats stats = new QosStats(iInService, iEmergencyOnly, iOutofService, iPowerOff);
                    qosStats.put(dtDay, stats);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return qosStats;
    }

    /**
     * Returns the RATDuration rows whose ts is at or after the start of the day days - 1 days
     * before today, as NetworkTraceEntry objects in cursor order; an error returns the entries
     * read so far.
     */
    public List getRatDurations(int days) {

        Cursor cursor = null;
        List ratDurations = new ArrayList();
        long currentTs = DateFormatter.startOfDay(DeviceInfo.getCurrentTimeMillis());
        // Example: days 7 selects today plus the 6 days before it; days 1 selects today only; days
        // 0 moves the cutoff one day past the start of today, so only later timestamps match.
        long offset = (days - 1) * DateFormatter.DAY_MS;

        String sel = "(ts >= " + (currentTs - offset) + ")";
        try {
            cursor = query("RATDuration", null, sel, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long ts = cursor.getLong(0);
                    int ratType = cursor.getInt(1);
                    int display = cursor.getInt(2);
                    long duration = cursor.getLong(3);
                    // The display column holds the roaming flag written by saveRatDurations, so
                    // any positive value becomes true.
                    NetworkTraceEntry entry = new NetworkTraceEntry(ts, NetworkTypes.NetworkGeneration.fromValue(ratType), display > 0, duration);
                    ratDurations.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ratDurations;
    }

    /**
     * Adds SignalStrength rows dated at or after fromMs into the caller's map of
     * CellUsageHistogram objects keyed by a connection label; histograms already in the map are
     * extended, not replaced. Nothing is returned, and an error stops the scan after the rows
     * already added.
     */
    public void loadSignalStrengths(HashMap cellHistograms, long fromMs) {

        Cursor cursor = null;
        try {
            cursor = query("SignalStrength", null, "date >= ?", new String[]{String.valueOf(fromMs)}, null, null, null, null);

            // No rows leaves the map unchanged; the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return;
            }

            do {
                // Columns are date, id, dBm_value and count; the id column holds the network type
                // that saveSignalStrengths bound there. Values are fetched as strings and parsed,
                // so a non-numeric value throws and ends the scan.
                SignalRecord signalRecord = new SignalRecord(Long.parseLong(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)));
                // Type codes 1 to 4 select one of four labels; any other code, including 0, falls
                // under "off".
                String netTypeKey = "off";
                if (signalRecord.getNetworkType() == 1) {
                    netTypeKey = "mobile GSM";
                } else if (signalRecord.getNetworkType() == 2) {
                    netTypeKey = "mobile LTE";
                } else if (signalRecord.getNetworkType() == 3) {
                    netTypeKey = "wifi GSM";
                } else if (signalRecord.getNetworkType() == 4) {
                    netTypeKey = "wifi LTE";
                }
                CellUsageHistogram histogram = (CellUsageHistogram) cellHistograms.get(netTypeKey);

                // The first row for a label creates its histogram; later rows with the same label
                // accumulate into it.
                if (histogram == null) {
                    CellUsageHistogram cellusage = new CellUsageHistogram();
                    cellusage.recordCount(signalRecord.getDbmValue(), signalRecord.getCount(), 0L);

                    cellHistograms.put(netTypeKey, cellusage);
                } else {
                    histogram.recordCount(signalRecord.getDbmValue(), signalRecord.getCount(), 0L);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects only rows whose type column holds USER_INITIATED's code; rows that existed before
     * that column was added got this code as its default during migration.
     */
    public List getUserInitiatedSpeedtests() {

        return getSpeedtestsByType(SpeedtestType.USER_INITIATED);
    }

    /**
     * Loads every RemoteTaskIds row as a RemoteTask built from id, maxAgeInSec and lastRunTsMs, in
     * cursor order; an error returns the tasks read so far.
     */
    public List getRemoteTaskIds() {
        Cursor cursor = null;
        List remoteTaskIds = new ArrayList();
        try {

            cursor = query("RemoteTaskIds", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long id = cursor.getLong(0);
                    long maxAgeInSec = cursor.getLong(1);
                    long lastTimeProcessed = cursor.getLong(2);
                    RemoteTask remoteTask = new RemoteTask(id, maxAgeInSec, lastTimeProcessed);

                    remoteTaskIds.add(remoteTask);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remoteTaskIds;
    }

    /**
     * Returns the scheduled tasks whose time span overlaps the window from from to to, each
     * decoded by readSchedTask. A row that fails to decode ends the scan, and the tasks decoded
     * before it are returned.
     */
    public List getSchedTasks(long from, long to) {

        List schedTasks = new ArrayList();
        Cursor tasks = null;
        try {
            // Overlap test: a task spanning 10 to 20 matches the windows 15-30 and 20-30, since
            // dtEnd >= from is inclusive, but not 0-10, since dtStart < to is strict.
            String sql = "SELECT * FROM SchedTasks WHERE dtEnd >= " + from + " AND dtStart < " + to;
            tasks = db.rawQuery(sql, null);
            if (tasks.getCount() <= 0) {
                return schedTasks;
            }
            if (!tasks.moveToFirst()) {
                return schedTasks;
            }
            do {
                schedTasks.add(readSchedTask(tasks));
            } while (tasks.moveToNext());
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (tasks != null) {
                tasks.close();
            }
        }
        return schedTasks;
    }

    /**
     * Fills the caller's map with the iType 1 rows of TotalTraffic, from day number to
     * TrafficCounters; the four byte columns map to the counter fields in the same order
     * saveTotalTraffic writes them.
     */
    public void loadTotalTraffic(Map totalTraffic) {
        Cursor cursor = null;
        try {
            cursor = query("TotalTraffic", null, "iType = 1", null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Integer day = cursor.getInt(0);

                    TrafficCounters monitor = new TrafficCounters();

                    monitor.rxBytes = cursor.getLong(1);
                    monitor.txBytes = cursor.getLong(2);
                    monitor.rxPackets = cursor.getLong(3);
                    monitor.txPackets = cursor.getLong(4);

                    // An entry already in the map for the same day is overwritten.
                    totalTraffic.put(day, monitor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the Trace row with id traceId: its package and application name and its flag bits are
     * copied into record, and its uid is returned. Returns -1 if any lookup fails, including a
     * missing row, which makes simpleQueryForString throw; record may by then already hold the
     * names.
     */
    public int loadConnectTest(TraceRecord record, int traceId) {
        try {
            String traceIdString = Integer.toString(traceId);
            tracePackageName.bindString(1, traceIdString);
            String packageName = tracePackageName.simpleQueryForString();

            traceAppName.bindString(1, traceIdString);
            String applicationName = traceAppName.simpleQueryForString();

            record.setValues(packageName, applicationName);

            traceFlags.bindString(1, traceIdString);
            // iFlags is stored as text by insertTrace and parsed back here; the values 1, 2 and 4
            // mirror the mobile, running and disabled flags set there.
            int flags = Integer.parseInt(traceFlags.simpleQueryForString());

            record.flag1 = (flags & 1) != 0;
            record.flag2 = (flags & 0x2) != 0;
            record.flag4 = (flags & 0x4) != 0;
            record.flag5 = (flags & 0x5) != 0;


            traceUid.bindString(1, traceIdString);
            long uid = traceUid.simpleQueryForLong();
            // The uid is narrowed from long to int.
            return (int) uid;
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return -1;
    }

    /**
     * Returns the number of Trace rows, or -1 if the count query throws.
     */
    public int getTraceCount() {
        try {
            long c = traceCount.simpleQueryForLong();
            return (int) c;
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return -1;
    }

    /**
     * Returns the CdrStatistics rows of types 0, 1 and 2 as an array filled back to front, so the
     * cursor's first row ends up last; with no rows, or if the query itself fails, the array is
     * empty.
     */
    public CdrData[] getCdrStatistics() {
        Cursor cursor = null;
        int nLen = 0;
        CdrData[] cdrDatas = new CdrData[0];
        try {
            cursor = query("CdrStatistics", null, "iType = 0 or iType = 1 or iType = 2", null, null, null, null, null);
            nLen = cursor.getCount();
            if (nLen > 0) {
                cdrDatas = new CdrData[nLen];

                cursor.moveToFirst();
                // Example: 3 rows fill indexes 2, 1 and 0 in cursor order. If reading fails part
                // way, the slots not yet filled stay null.
                int idx = nLen - 1;
                do {

                    CdrData data = new CdrData();

                    data.setTimestamp(cursor.getLong(0));
                    data.setType(cursor.getInt(1));
                    data.setDirection(cursor.getInt(2));
                    data.setValue(cursor.getInt(3));

                    cdrDatas[idx--] = data;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cdrDatas;
    }

    /**
     * Adds one CDR value to its day, type and direction counter: updateCdrStatistic increments an
     * existing row, and only when it changed nothing is a new row inserted holding this value.
     */
    public void saveCdrStatistic(CdrData data) {
        int existingRecords = updateCdrStatistic(data);

        // Example: values 3 and then 4 for the same day key, type 1 and direction 0 first insert a
        // row holding 3, then update it to 7.
        if (existingRecords <= 0) {
            ContentValues values = new ContentValues(4);
            long dayKey= DateFormatter.startOfDay(data.getTimestamp());
            values.put("dtTs", dayKey);
            values.put("iType", data.getType());
            values.put("iDir", data.getDirection());
            values.put("iValue", data.getValue());

            try {
                db.insert("CdrStatistics", null, values);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    /**
     * Records each entry with a positive value through recordCdrStatistic; null or empty arrays
     * and entries of zero or less are skipped. A null element inside the array throws to the
     * caller.
     */
    public void saveCdrStatistics(CdrData[] cdrData) {
        if (cdrData != null && cdrData.length > 0) {
            for (CdrData data : cdrData) {
                if (data.getValue() > 0) {
                    recordCdrStatistic(data);
                }

            }
        }
    }


    /**
     * Same as insertSchedTask with state 0.
     */
    public void insertSchedTaskDefault(String type, String name, String identifier, long start, long end, String data) {
        insertSchedTask(type, name, identifier, start, end, data, 0);
    }

    /**
     * Stores a scheduled task keyed by identifier: data is transformed with HashUtil and the fixed
     * key and Base64-encoded into sData, then every row with that identifier is updated, or a new
     * row is inserted if none was. A null data string throws to the caller.
     */
    public void insertSchedTask(String type, String name, String identifier, long start, long end, String data, int state) {
        ContentValues values = new ContentValues(7);
        values.put("sType", type);
        values.put("sName", name);
        values.put("sIdentifier", identifier);
        values.put("dtStart", start);
        values.put("dtEnd", end);
        // getBytes uses the platform default charset; readSchedTask decodes with the same default.
        byte xorData[] = data.getBytes();
        HashUtil.xorKeystream(xorData, 0, xorData.length, -8526607216885045059L);
        byte base64Data[] = Base64.encode(xorData, Base64.NO_WRAP);
        values.put("sData", new String(base64Data));
        values.put("iState", state);

        boolean success = false;

        // Try update first, insert if the update fails
        try {
            int count = updateSchedTask(identifier, values);
            if (count > 0) {
                success = true;
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }

        // Reached when no row matched or the update threw, so the first call for an identifier
        // inserts and later calls overwrite that row.
        if (!success) {
            try {
                db.insert("SchedTasks", null, values);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    /**
     * Inserts one Trace row and returns its row id, or -1 if the insert throws; the four booleans
     * are packed into iFlags, which is bound as text like the uid.
     */
    public long insertTrace(int uid, String packageName, String applicationName, boolean mobile,
                            boolean running, boolean disabled, boolean hasReceivers) {
        long traceId = -1;
        // Example: mobile and running give 1 | 2 = 3; adding disabled gives 7.
        int flags = mobile ? 1 : 0;
        try {
            traceInsert.bindString(1, Integer.toString(uid));
            traceInsert.bindString(2, packageName);
            traceInsert.bindString(3, applicationName);

            if (running) {
                flags |= 0x2;
            }
            if (disabled) {
                flags |= 0x4;
            }
            if (hasReceivers) {
                flags |= 0x5;
            }

            traceInsert.bindString(4, Integer.toString(flags));
            traceId = traceInsert.executeInsert();
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return traceId;
    }


    /**
     * True when a database handle exists and is not read-only.
     */
    public boolean isWritable() {
        return (db != null) && (!db.isReadOnly());
    }

    /**
     * Opens the database only when there is no handle or the previous one was closed;
     * getWritableDatabase runs DatabaseOpenHelper's onCreate or onUpgrade as needed. A failure is
     * logged and leaves db unchanged.
     */
    public void openDatabase() {
        try {
            if ((this.db == null) || (!this.db.isOpen())) {
                this.db = new DatabaseOpenHelper(context, settings.getDbName()).getWritableDatabase();
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Deletes CdrStatistics rows whose dtTs lies before the day boundary days days back and
     * returns the count, or -1 on error.
     */
    public int deleteOldCdrStatistics(int days) {
        int deleted = -1;
        try {

            long currentTs = DeviceInfo.getCurrentTimeMillis();
            long offset = TimeZone.getDefault().getOffset(currentTs);

            // The default time zone's offset is added before truncating to a multiple of DAY_MS,
            // and the result is not shifted back. Example at UTC+1: 948,600,000 ms (23:30 UTC on
            // day 10) becomes 952,200,000, and todayMidnight is 950,400,000, the start of day 11.
            long todayTs = currentTs + offset;

            long todayMidnight = todayTs - (todayTs % DateFormatter.DAY_MS);

            long daysOffset = (days * DateFormatter.DAY_MS);
            long reference = todayMidnight - daysOffset;

            // With days 7 the reference is todayMidnight minus 604,800,000 ms; rows strictly
            // before it are removed.
            deleted = this.db.delete("CdrStatistics", "dtTs < ? ", new String[]{String.valueOf(reference)});
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return deleted;
    }

    /**
     * Same cutoff computation as deleteOldCdrStatistics, applied to ConnectTest.dtTs; returns the
     * deleted count or -1 on error.
     */
    public int deleteOldConnectTests(int days) {
        int deleted = -1;
        try {

            long currentTs = DeviceInfo.getCurrentTimeMillis();
            long offset = TimeZone.getDefault().getOffset(currentTs);

            long todayTs = currentTs + offset;

            long todayMidnight = todayTs - (todayTs % DateFormatter.DAY_MS);

            long daysOffset = (days * DateFormatter.DAY_MS);
            long reference = todayMidnight - daysOffset;
            deleted = this.db.delete("ConnectTest", "dtTs < ? ", new String[]{String.valueOf(reference)});
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return deleted;
    }

    /**
     * Deletes tasks whose end lies strictly before now, so a task ending exactly at now survives;
     * returns the count, 0 on error.
     */
    public int deleteExpiredSchedTasks(long now) {
        int deleted = 0;
        try {
            deleted = this.db.delete("SchedTasks", "dtEnd < ? ", new String[]{String.valueOf(now)});
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return deleted;
    }

    /**
     * Deletes SchedTasks rows that match every given filter joined with AND; an empty string, a
     * from or to of 0 or less, and a state of -1 leave that filter out. Returns the deleted count,
     * 0 on error.
     */
    public int deleteSchedTasks(String type, String name, String identifier, long from, long to, int state) {
        int deleted = 0;

        List<String[]> sel_list = new ArrayList<String[]>();
        String[] sel;

        // type, name and identifier must be non-null: length() runs before the try, so a null
        // throws to the caller.
        if (type.length() > 0) {
            sel = new String[2];
            sel[0] = "sType = ?";
            sel[1] = type;
            sel_list.add(sel);
        }
        if (name.length() > 0) {
            sel = new String[2];
            sel[0] = "sName = ?";
            sel[1] = name;
            sel_list.add(sel);
        }
        if (identifier.length() > 0) {
            sel = new String[2];
            sel[0] = "sIdentifier = ?";
            sel[1] = identifier;
            sel_list.add(sel);
        }
        // Both time filters are strict: dtStart > from and dtEnd < to.
        if (from > 0) {
            sel = new String[2];
            sel[0] = "dtStart > ?";
            sel[1] = String.valueOf(from);
            sel_list.add(sel);
        }
        if (to > 0) {
            sel = new String[2];
            sel[0] = "dtEnd < ?";
            sel[1] = String.valueOf(to);
            sel_list.add(sel);
        }
        if (state != -1) {
            sel = new String[2];
            sel[0] = "iState = ?";
            sel[1] = String.valueOf(state);
            sel_list.add(sel);
        }

        // Example: type "a" and state 2 alone give "sType = ? AND iState = ?" with arguments {"a",
        // "2"}.
        int size = sel_list.size();
        String selection = "";
        String[] selectionArgs = new String[size];

        for (int n = 0; n < size; n++) {

            sel = sel_list.get(n);

            if (n == 0) {
                selection = sel[0];
            } else {
                selection += " AND " + sel[0];
            }
            selectionArgs[n] = sel[1];
        }

        try {
            // With no filters the selection is empty, so SQLiteDatabase.delete runs without a
            // WHERE clause and removes every row.
            deleted = this.db.delete("SchedTasks", selection, selectionArgs);
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return deleted;
    }

    /**
     * Opens the database and compiles every statement field against it. The early return means the
     * statements are compiled only when the database was not yet open, which is the call from the
     * constructor; further calls do nothing while it stays open.
     */
    public void prepareStatements() {

        if ((db != null) && (db.isOpen())) {
            return;
        }
        openDatabase();

        // The parameter positions in each column list are the positions used by the bind calls
        // elsewhere in this class.
        traceEntryInsert = db.compileStatement("insert into TraceEntries(uid,start,stop,startrxbytes,stoprxbytes,starttxbytes,stoptxbytes,type,usagetime,transfercounter,lasttransfer) values (?,?,?,?,?,?,?,?,?,?,?)");
        traceAggregationInsert = db.compileStatement("insert into TraceAggregations(uid,timeperiodtype,timeperiodkey,rxbytesmobile,txbytesmobile,rxbyteswifi,txbyteswifi) values (?,?,?,?,?,?,?)");
        traceCount = db.compileStatement("SELECT COUNT(id) FROM Trace");
        traceInsert = db.compileStatement("insert into Trace(uid, PackageName, ApplicationName, iFlags) values (?,?,?,?)");
        tracePackageName = db.compileStatement("SELECT PackageName FROM Trace where id = ?");
        traceAppName = db.compileStatement("SELECT ApplicationName FROM Trace where id = ?");
        traceFlags = db.compileStatement("SELECT iFlags FROM Trace where id = ?");
        traceUid = db.compileStatement("SELECT uid FROM Trace where id = ?");

        traceAggregationUidUpdate = db.compileStatement("UPDATE TraceAggregations SET uid = ? where uid = ?");
        traceEntryUidUpdate = db.compileStatement("UPDATE TraceEntries SET uid = ? where uid = ?");
        // Remapping a uid also sets the moved Trace rows' iFlags to 5.
        traceUidUpdate = db.compileStatement("UPDATE Trace SET uid = ?,iFLags = 5 where uid = ?");

        // 37 columns and 37 placeholders; bindSpeedtest fills them by position.
        speedtestInsert = db.compileStatement("INSERT INTO Speedtest(filesize,speed,network, date, min, avg, max, stddev, longitude, latitude,filesize_upload,speed_upload,website,website_size,website_time,feedback_dl, feedback_ul, feedback_ping, networkdetail,networktype,networksubtype,networkprovider,videotitle,videoqual,videores,videolength,videoloadtime,videothroughput,videodata,videostallcnt,videostalltime,videofbstalltime,videofbloadtime,config,videofbthroughput,throughputcalc,type) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        speedtestCount = db.compileStatement("select count(*) from Speedtest");
        iadResultInsert = db.compileStatement("INSERT INTO IADQueryResults(speedtest_id, device_model, downlink_bitrate, uplink_bitrate, query_type) values (?,?,?,?,?)");

        txMessageCount = db.compileStatement("SELECT COUNT(id) FROM TxMessages");
        txMessageInsert = db.compileStatement("insert into TxMessages(dtCreated, iTxFlags, iIdService, sMessageGzipped, iZone, iType) values (?,?,?,?,?,?)");

        String stm = "insert into ConnectTest(dtTs, sNwOp, iNwType, sCell, iLoc, iSignal, iDelay,iResponseCode, iErrorCode, iNwTypePre) values (?,?,?,?,?,?,?,?,?,?)";
        connectTestInsert = db.compileStatement(stm);

        stm = "insert into QOS(dtday, iInService, iOutofService, iEmergencyOnly, iPowerOff) values (?,?,?,?,?)";
        qosInsert = db.compileStatement(stm);

        stm = "insert into TotalTraffic(iDay, rxmobile, txmobile, rxwifi, txwifi, iType) values (?,?,?,?,?,?)";
        totalTrafficInsert = db.compileStatement(stm);
        stm = "INSERT INTO SignalStrength(date, id, dBm_value, count) values (?,?,?,?)";
        signalStrengthInsert = db.compileStatement(stm);

        stm = "INSERT INTO FT(date, starts, duration, name, uid ) values (?,?,?,?,? )";
        ftInsert = db.compileStatement(stm);

        stm = "INSERT INTO Battery(ts, level, status, voltage, temperature, display, dozemode, powersavemode, batteryoptimization ) values (?,?,?,?,?,?,?,?,? )";
        batteryInsert = db.compileStatement(stm);

        // OR REPLACE overwrites a stored row with the same ts, rat and display key instead of
        // failing on the primary key.
        ratDurationInsert = db.compileStatement("INSERT OR REPLACE INTO RATDuration(ts, rat, display, duration) values (?,?,?,?)");
        appDataBucketInsert = db.compileStatement("INSERT INTO AppDataBuckets(uid, startTs, endTs, rxBytes, txBytes, roaming, state, technology, synthetic ) values (?,?,?,?,?,?,?,?,?)");
        remoteTaskInsert = db.compileStatement("INSERT INTO RemoteTaskIds(id, maxAgeInSec, lastRunTsMs) values (?,?,?)");
        networkServiceInsert = db.compileStatement("INSERT INTO NetworkServiceStates(ts, state, subscriptionId, mcc, mnc, nwtype) values (?,?,?,?,?,?)");
    }

    /**
     * Moves every row of oldUid to newUid in TraceAggregations, TraceEntries and Trace as one
     * transaction: if any update throws, setTransactionSuccessful is never reached and
     * endTransaction rolls all three back.
     */
    public void remapTraceUid(int oldUid, int newUid) {
        try {
            db.beginTransaction();

            traceAggregationUidUpdate.bindLong(1, newUid);
            traceAggregationUidUpdate.bindLong(2, oldUid);
            traceAggregationUidUpdate.execute();

            traceEntryUidUpdate.bindLong(1, newUid);
            traceEntryUidUpdate.bindLong(2, oldUid);
            traceEntryUidUpdate.execute();

            traceUidUpdate.bindLong(1, newUid);
            traceUidUpdate.bindLong(2, oldUid);
            traceUidUpdate.execute();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Thin pass-through to SQLiteDatabase.query; it catches nothing, so callers handle exceptions
     * and must close the returned cursor.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        Cursor cur;

        cur = db.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);

        return cur;
    }

    /**
     * Replaces all stored buckets of one technology with the given list in one transaction and
     * returns true after commit. A null list returns false without touching the table; any
     * failure, such as two buckets with the same primary key, rolls back so the old rows remain.
     */
    public boolean replaceAppDataBuckets(List buckets, NetworkType technology) {
        if (buckets == null)
            return false;

        try {
            db.beginTransaction();
            int id = technology.code;

            // Only this technology's rows are removed, so MOBILE and WIFI sets are replaced
            // independently.
            db.delete("AppDataBuckets", "technology = " + id, null);
            Iterator<DataUsageReader.UsageBucket> it = buckets.iterator();
            while (it.hasNext()) {
                DataUsageReader.UsageBucket b = it.next();
                appDataBucketInsert.bindLong(1, b.getUid());
                appDataBucketInsert.bindLong(2, b.getStartTs());
                appDataBucketInsert.bindLong(3, b.getEndTs());
                appDataBucketInsert.bindLong(4, b.getRxBytes());
                appDataBucketInsert.bindLong(5, b.getTxBytes());
                appDataBucketInsert.bindLong(6, b.getRoaming());
                appDataBucketInsert.bindLong(7, b.getState());
                appDataBucketInsert.bindLong(8, id);
                appDataBucketInsert.bindLong(9, b.isSynthetic() ? 1 : 0);
                appDataBucketInsert.execute();
            }

            db.setTransactionSuccessful();
            // Returning from inside try still runs the finally block, which ends and commits the
            // transaction.
            return true;
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * Empties the three trace tables with no transaction of its own; saveTraces calls it inside
     * its transaction so clearing and rewriting commit together. Does nothing when the database is
     * missing or read-only, and a failing delete throws to the caller.
     */
    public void clearTraces() {
        if ((db == null) || (db.isReadOnly())) {
            return;
        }
        db.delete("Trace", null, null);
        db.delete("TraceEntries", null, null);
        db.delete("TraceAggregations", null, null);
    }

    /**
     * Rewrites all trace data: the tables are cleared and each non-null TraceRecord saves itself
     * through this object, all in one transaction. Returns true only after a successful commit; if
     * clearing or any save throws, the transaction rolls back and the previous traces remain.
     */
    public boolean saveTraces(Hashtable traceRecords) {
        boolean success = false;
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }

        try {
            clearTraces();

            if (traceRecords != null) {
                Enumeration e = traceRecords.keys();
                while (e.hasMoreElements()) {
                    TraceRecord rec = (TraceRecord) traceRecords.get(e.nextElement());
                    if (rec != null) {
                        rec.saveTo(this);
                    }
                }
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
                success = false;
            }
        }
        return success;
    }

    public void clearBattery() {
        clearTable("Battery");
    }

    /**
     * Drops Battery rows at or older than maxAgeInDays before now and inserts every snapshot in
     * stateMap, in one transaction. A snapshot whose ts equals a kept row or another snapshot
     * makes the insert throw, rolling everything back and returning false; a null map also returns
     * false.
     */
    public boolean saveBatteryStates(TreeMap stateMap, int maxAgeInDays) {

        if (stateMap == null) {
            return false;
        }
        long now = DeviceInfo.getCurrentTimeMillis();
        // Example: maxAgeInDays 7 moves the cutoff 604,800,000 ms back from the current time, not
        // from the start of a day.
        now -= maxAgeInDays * DateFormatter.DAY_MS;

        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }

        try {

            String sel = "(ts <= " + now + ")";
            db.delete("Battery", sel, null);


            Iterator<BatterySnapshot> it = stateMap.values().iterator();
            while (it.hasNext()) {
                BatterySnapshot state = it.next();

                batteryInsert.bindLong(1, state.getTimestamp());
                batteryInsert.bindLong(2, state.getLevel());
                batteryInsert.bindLong(3, state.getStatus());
                batteryInsert.bindLong(4, state.getVoltage());
                batteryInsert.bindLong(5, state.getTemperature());
                batteryInsert.bindLong(6, state.getDisplayState());

                int dozeModeValue = state.getDozeMode().getValue();
                batteryInsert.bindLong(7, dozeModeValue);


                int powerSaveModeValue = state.getPowerSaveMode().getValue();
                batteryInsert.bindLong(8, powerSaveModeValue);


                int batteryOptimizationValue = state.getBatteryOptimizationState().getValue();
                batteryInsert.bindLong(9, batteryOptimizationValue);

                batteryInsert.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
                return false;
            }
        }
        // Reached only when the inserts, the commit mark and endTransaction all succeeded.
        return true;
    }

    public void clearConnectTests() {
        clearTable("ConnectTest");
    }

    /**
     * Inserts one connectivity test row; each value is bound to the column at the same position in
     * connectTestInsert's column list, so the order of these calls must match that list. An error
     * is logged and the row is not written.
     */
    public void insertConnectTest(NetworkSnapshot rec) {

        try {
            // Columns: dtTs, sNwOp, iNwType, sCell, iLoc, iSignal, iDelay, iResponseCode, iErrorCode, iNwTypePre
            connectTestInsert.bindLong(1, rec.getTimestamp());
            connectTestInsert.bindString(2, rec.getCarrierName());
            connectTestInsert.bindLong(3, rec.getSubscriptionId());
            connectTestInsert.bindString(4, rec.getStats().toString());
            connectTestInsert.bindLong(5, rec.getDurationMs());
            connectTestInsert.bindLong(6, rec.getNetworkType());
            connectTestInsert.bindLong(7, rec.getSignalLevel());
            connectTestInsert.bindLong(8, rec.getBandwidth());
            connectTestInsert.bindLong(9, rec.getCellId());
            connectTestInsert.bindLong(10, rec.getPingCount());
            connectTestInsert.executeInsert();
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    public void clearFTs() {
        clearTable("FT");
    }

    /**
     * Replaces the FT table with the hourly stats of every UsageRecord in appInfoMap, in one
     * transaction. Each row holds the hour key in the date column, launches in starts, the
     * duration, the package name and a uid of 0. A row that fails to insert, such as a repeated
     * hour and package, is logged and skipped while the rest still commit.
     */
    public void saveFTs(HashMap appInfoMap) {
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return;
        }

        try {
            // All rows go first, so an empty map leaves the table empty after commit; a null map
            // throws at the iterator and the delete is rolled back.
            db.delete("FT", null, null);
            Iterator<UsageRecord> itApps = appInfoMap.values().iterator();
            while (itApps.hasNext()) {
                UsageRecord appInfo = itApps.next();
                SparseArray stats = appInfo.getHourlyStats();
                for (int i = 0; i < stats.size(); i++) {
                    UsageRecord.HourlyStat stat = (UsageRecord.HourlyStat) stats.valueAt(i);
                    // The SparseArray key is the hour, which getFTs passes back to putHourlyStat.
                    int hour = stats.keyAt(i);
                    try {
                        ftInsert.bindLong(1, hour);
                        ftInsert.bindLong(2, stat.launches);
                        ftInsert.bindLong(3, stat.duration);
                        ftInsert.bindString(4, appInfo.getPackageName());
                        ftInsert.bindLong(5, 0L);

                        ftInsert.executeInsert();
                    } catch (Exception e) {
                        Monitor.logError(e);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    /**
     * Deletes the TxMessages row with this id; returns true unless the delete throws, including
     * when no row matched.
     */
    public boolean deleteTxMessage(int messageId) {
        boolean success = true;
        try {
            this.db.delete("TxMessages", "id=" + messageId, null);
        } catch (Exception e) {
            success = false;
            Monitor.logError(e);
        }
        return success;
    }

    /**
     * Writes today's QoS totals as the row for todayKey and prunes rows older than maxAgeInDays,
     * in one transaction; when the cutoff falls before day 1 the pruning range is computed with
     * 365 added. Returns false for a null input or on any failure.
     */
    public boolean saveQos(QosStats qosStats, int todayKey, int maxAgeInDays) {

        if (qosStats == null) return false;

        long goBackDays = todayKey - maxAgeInDays;

        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }

        try {
            String sel = null;
            // Example: todayKey 100 and maxAgeInDays 30 give goBackDays 70 and delete dtDay <= 70;
            // todayKey 5 and maxAgeInDays 10 give -5 and delete days above 5 up to 360.
            if (goBackDays < 1) {
                sel = "(dtDay <= " + (365 + goBackDays) + " and dtDay > " + todayKey + ")";
            } else {
                sel = "(dtDay <= " + goBackDays + ")";
            }
            if (sel != null) {
                // Today's stored row is deleted as well, so the insert below replaces it rather
                // than adding a second row for the same day; the table's id key alone would allow
                // both.
                sel += " or ( dtDay = " + todayKey + ")";
            }

            db.delete("QOS", sel, null);

            //INSERT QOS(dtDay, iInService, iOutofService, iEmergencyOnly, iPowerOff)
            qosInsert.bindLong(1, todayKey);
            qosInsert.bindLong(2, qosStats.getInServiceSec());
            qosInsert.bindLong(3, qosStats.getOutOfServiceSec());
            qosInsert.bindLong(4, qosStats.getEmergencyOnlySec());
            qosInsert.bindLong(5, qosStats.getPowerOffSec());

            qosInsert.execute();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Removes queued messages created more than maxAgeMs before now and those more than maxAgeMs
     * after it, returning how many went; on error it returns -1, and the first delete may already
     * have run.
     */
    public int deleteOldTxMessages(long maxAgeMs) {
        int deletePast = 0;
        int deleteFuture = 0;
        try {
            long currentMs = DeviceInfo.getCurrentDate().getTime();

            // Example: maxAgeMs 86,400,000 keeps only messages created within one day either side
            // of now.
            deletePast = db.delete("TxMessages", "dtCreated < " + (currentMs - maxAgeMs), null);
            deleteFuture = db.delete("TxMessages", "dtCreated > " + (currentMs + maxAgeMs), null);
        } catch (Exception e) {
            Monitor.logError(e);
            return -1;
        }
        return deletePast + deleteFuture;
    }


    /**
     * Prunes RATDuration rows at or before the cutoff and writes every entry in one transaction,
     * returning true after commit. An entry whose (ts, rat, display) key is already stored
     * replaces that row; any other failure rolls back and returns false, and a null list returns
     * false.
     */
    public boolean saveRatDurations(List ratDurations, int maxAgeInDays) {
        if (ratDurations == null) {
            return false;
        }
        // The cutoff counts back from DateFormatter.startOfDay of the current time, not from the
        // current time itself.
        long periodEndKey = DateFormatter.startOfDay(DeviceInfo.getCurrentTimeMillis());

        // Rows with ts at or before this key are deleted. maxAgeInDays 30 moves the cutoff back
        // 2,592,000,000 ms, which is beyond int range; DAY_MS, a long, keeps the product in long
        // arithmetic.
        long lastKeyToKeep = periodEndKey - maxAgeInDays * DateFormatter.DAY_MS;

        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }

        try {

            String sel = "(ts <= " + lastKeyToKeep + ")";
            db.delete("RATDuration", sel, null);
            Iterator it = ratDurations.iterator();
            while (it.hasNext()) {
                NetworkTraceEntry entry = (NetworkTraceEntry) it.next();

                ratDurationInsert.bindLong(1, entry.timestamp);
                ratDurationInsert.bindLong(2, entry.generation.getValue());
                // The roaming flag is stored in the display column and read back by
                // getRatDurations as display > 0.
                ratDurationInsert.bindLong(3, entry.roaming ? 1 : 0);
                ratDurationInsert.bindLong(4, entry.duration);
                ratDurationInsert.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
                return false;
            }
        }
        return true;
    }

    public void clearQos() {
        clearTable("QOS");
    }

    /**
     * Appends signal-strength records in one transaction without deleting anything. A null list
     * throws at the iterator and the transaction ends without commit.
     */
    public void saveSignalStrengths(List signalStrengths) {

        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return;
        }

        try {
            Iterator it = signalStrengths.iterator();
            while (it.hasNext()) {
                SignalRecord record = (SignalRecord) it.next();

                // A record that fails to insert, such as one repeating a stored date, type and dBm
                // key, is logged and skipped here so the others still commit.
                try {
                    signalStrengthInsert.bindLong(1, record.getTimestamp());
                    signalStrengthInsert.bindLong(2, record.getNetworkType());
                    signalStrengthInsert.bindLong(3, record.getDbmValue());
                    signalStrengthInsert.bindLong(4, record.getCount());
                    signalStrengthInsert.executeInsert();
                } catch (Exception e) {
                    Monitor.logError(e);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void clearRatDurations() {
        clearTable("RATDuration");
    }

    /**
     * Inserts one speed test, then its IAD result under the test's date, then trims the table to
     * the configured maximum. An error in either insert is logged, and trimming runs regardless.
     */
    public void insertSpeedtest(NetworkRecord rec) {
        try {
            bindSpeedtest(rec);
            speedtestInsert.executeInsert();

            if (rec.getIadResult() != null) {
                insertIadResult(rec.getDate(), rec.getIadResult());
            }

        } catch (Exception e) {
            Monitor.logError(e);
        }
        trimSpeedtests();
    }

    /**
     * Deletes rows dated strictly before goneBackTs. It catches nothing, so errors reach the
     * caller.
     */
    public void deleteOldSignalStrengths(long goneBackTs) {
        db.delete("SignalStrength", "date < ?", new String[]{String.valueOf(goneBackTs)});
    }

    /**
     * Replaces all iType 1 rows of TotalTraffic with the map's entries in one transaction; keys
     * must be Integer day numbers and values TrafficCounters, or the cast throws and the old rows
     * stay. A null map does nothing.
     */
    public void saveTotalTraffic(TreeMap totalTraffic) {
        if (totalTraffic == null) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return;
        }

        try {
            db.delete("TotalTraffic", "iType = 1", null);
            Iterator itTraffic = totalTraffic.entrySet().iterator();
            while (itTraffic.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) itTraffic.next();
                TrafficCounters traffic = (TrafficCounters) mapEntry.getValue();

                // The day is bound as text; the iDay column's INTEGER affinity stores it as a
                // number, which loadTotalTraffic reads with getInt.
                totalTrafficInsert.bindString(1, ((Integer) mapEntry.getKey()).toString());
                totalTrafficInsert.bindLong(2, traffic.rxBytes);
                totalTrafficInsert.bindLong(3, traffic.txBytes);
                totalTrafficInsert.bindLong(4, traffic.rxPackets);
                totalTrafficInsert.bindLong(5, traffic.txPackets);
                // Every row written here gets iType 1, the same type that loadTotalTraffic reads
                // and the delete above removes.
                totalTrafficInsert.bindLong(6, 1L);

                totalTrafficInsert.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    /**
     * Clears SchedTasks and RemoteTaskIds independently; a failure on the first does not stop the
     * second.
     */
    public void clearSchedTasks() {
        clearTable("SchedTasks");
        clearTable("RemoteTaskIds");
    }

    /**
     * Errors propagate, so insertSpeedtest's catch covers them; returns the new row id.
     */
    long insertIadResult(long speedtestId, IadResult iadResult) {
        bindIadResult(speedtestId, iadResult);
        return iadResultInsert.executeInsert();
    }

    public void clearNetworkServiceStates() {
        clearTable("NetworkServiceStates");
    }

    /**
     * Queues one upload request and returns its row id, or -1 on error; every value is bound as
     * text into the column at the same position in txMessageInsert.
     */
    public long insertTxMessage(UploadRequest request) {
        long id = -1;
        try {
            txMessageInsert.bindString(1, Long.toString(request.getTimestamp()));
            txMessageInsert.bindString(2, String.valueOf(request.getOptions().getFlags()));
            txMessageInsert.bindString(3, Integer.toString(request.getLimit()));
            txMessageInsert.bindString(4, request.getDescription());
            txMessageInsert.bindString(5, Integer.toString(request.getPriorityValue()));
            txMessageInsert.bindString(6, Integer.toString(request.getType().getCode()));
            id = txMessageInsert.executeInsert();
        } catch (Exception e) {
            Monitor.logError(e);
        }
        return id;
    }

    /**
     * Deletes NetworkServiceStates rows with ts at or before the start of today minus maxAgeInDays
     * days; errors are logged and the transaction ends without commit.
     */
    public void deleteOldNetworkServiceStates(int maxAgeInDays) {
        try {
            db.beginTransaction();
            long keyToKeep = DateFormatter.startOfDay(DeviceInfo.getCurrentTimeMillis()) - maxAgeInDays * DateFormatter.DAY_MS;
            db.delete("NetworkServiceStates", "ts <= ?", new String[]{String.valueOf(keyToKeep)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the stored remote task ids with the given list in one transaction. A null or empty
     * list returns without touching the table, so this cannot clear it; clearSchedTasks does. A
     * repeated id in the list violates the primary key and rolls back, keeping the old rows.
     */
    public void saveRemoteTaskIds(List ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return;
        }

        try {
            db.delete("RemoteTaskIds", null, null);
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                RemoteTask entry = (RemoteTask) it.next();
                remoteTaskInsert.bindLong(1, entry.getTaskId());
                remoteTaskInsert.bindLong(2, entry.getMaxAgeSec());
                remoteTaskInsert.bindLong(3, entry.getLastTimeProcessed());
                remoteTaskInsert.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void clearSignalStrengths() {
        clearTable("SignalStrength");
    }

    /**
     * Appends service-state records in one transaction; nothing is deleted here, and
     * deleteOldNetworkServiceStates does the pruning. Two records with the same ts and
     * subscriptionId violate the primary key and roll back the whole batch; null or empty lists
     * are ignored.
     */
    public void saveNetworkServiceStates(List serviceStates) {
        if (serviceStates == null || serviceStates.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Monitor.logError(e);
            return;
        }

        try {
            Iterator it = serviceStates.iterator();
            while (it.hasNext()) {
                ServiceStateTrace.RecordBase entry = (ServiceStateTrace.RecordBase) it.next();
                networkServiceInsert.bindLong(1, entry.getTimestamp());
                networkServiceInsert.bindLong(2, entry.getState());
                networkServiceInsert.bindLong(3, entry.getSubscriptionId());
                networkServiceInsert.bindLong(4, entry.getMcc());
                networkServiceInsert.bindLong(5, entry.getMnc());
                networkServiceInsert.bindLong(6, entry.getNetworkType());
                networkServiceInsert.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    /**
     * IADQueryResults is cleared only after Speedtest was, because && stops at the first false.
     */
    public boolean clearSpeedtests() {
        return clearTable("Speedtest") && clearTable("IADQueryResults");
    }

    // The settings' delete data: the stored report messages not yet sent.
    public boolean clearTxMessages() {
        return clearTable("TxMessages");
    }

    /**
     * Sets iTxFlags on the message with this id; returns true unless the update throws, even when
     * no row matched.
     */
    public boolean updateTxMessageFlags(int messageId, int flags) {
        boolean success = true;
        try {
            ContentValues args = new ContentValues();

            args.put("iTxFlags", flags);
            this.db.update("TxMessages", args, "id=" + messageId, null);
        } catch (Exception e) {
            success = false;
            Monitor.logError(e);
        }
        return success;
    }

    public void clearTotalTraffic() {
        clearTable("TotalTraffic");
    }

    /**
     * Same as saveCdrStatistic; saveCdrStatistics routes each entry through here.
     */
    public void recordCdrStatistic(CdrData data) {

        saveCdrStatistic(data);
    }

    /**
     * Removes the CDR types 0, 1 and 2, the same set getCdrStatistics reads; rows of other types
     * stay.
     */
    public void deleteCdrStatistics() {
        try {
            if ((db == null) || (db.isReadOnly())) {
                return;
            }
            db.delete("CdrStatistics", "iType = 0 or iType = 1 or iType = 2", null);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Rewrites the Speedtest table from the list without a transaction: rows are inserted one by
     * one after clearing, so an error part way leaves only the rows inserted so far. IAD results
     * are not written and the table is not trimmed here.
     */
    public void saveSpeedtests(List speedtests) {
        try {

            clearTable("Speedtest");

            Iterator it = speedtests.iterator();
            while (it.hasNext()) {

                bindSpeedtest((NetworkRecord) it.next());
                speedtestInsert.executeInsert();
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * Returns the stored buckets of one technology in cursor order; an error returns the buckets
     * read so far.
     */
    public List getAppDataBuckets(NetworkType technology) {
        List buckets = new ArrayList();

        Cursor cursor = null;
        try {
            cursor = query("AppDataBuckets", null, "technology = ?", new String[]{String.valueOf(technology.code)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int uid = cursor.getInt(0);
                    long startTs = cursor.getLong(1);
                    long endTs = cursor.getLong(2);
                    long rxBytes = cursor.getLong(3);
                    long txBytes = cursor.getLong(4);
                    int roaming = cursor.getInt(5);
                    int state = cursor.getInt(6);
                    // Column 7, technology, is fixed by the filter and not read; synthetic is true
                    // only for the stored value 1.
                    boolean synthetic = cursor.getInt(8) == 1;
                    DataUsageReader.UsageBucket bucket = new DataUsageReader.UsageBucket(uid, startTs, endTs, rxBytes, txBytes, roaming, state, synthetic);
                    buckets.add(bucket);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Overwrites every SchedTasks row whose sIdentifier equals identifier and returns how many
     * changed; errors propagate, and insertSchedTask catches them.
     */
    public int updateSchedTask(String identifier, ContentValues values) {
        return this.db.update("SchedTasks", values, "sIdentifier = ?", new String[]{identifier});
    }

    /**
     * Loads every Battery row into a map keyed by timestamp, in ascending ts order; since ts is
     * the primary key, each row gives its own entry.
     */
    public TreeMap getBatteryStates() {
        Cursor cursor = null;
        TreeMap batteryStates = new TreeMap();
        try {
            cursor = query("Battery", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long ts = cursor.getLong(0);
                    int level = cursor.getInt(1);
                    int status = cursor.getInt(2);
                    int voltage = cursor.getInt(3);
                    int temperature = cursor.getInt(4);
                    int display = cursor.getInt(5);
                    DozeMode dozeMode = DozeMode.fromValue(cursor.getInt(6));
                    PowerSaveMode powerSaveMode = PowerSaveMode.fromValue(cursor.getInt(7));
                    ChargerState chargerState = ChargerState.fromValue(cursor.getInt(8));
                    BatterySnapshot state = new BatterySnapshot(ts, level, status, voltage, temperature, display,
                            dozeMode, powerSaveMode, chargerState);
                    batteryStates.put(Long.valueOf(ts), state);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return batteryStates;
    }

    /**
     * Rebuilds the UsageRecord map from FT: rows are grouped by package name, and each row's date
     * column is passed back as the hour key of putHourlyStat with its duration and launches.
     */
    public HashMap getFTs() {
        HashMap appInfoMap = new HashMap();
        Cursor curFts = null;

        try {
            curFts = query("FT", null, null, null, null, null, null, null);

            if (!curFts.moveToFirst()) {
                return appInfoMap;
            }

            do {
                // Values are read as long and narrowed to int.
                int date = (int) curFts.getLong(0);
                int starts = (int) curFts.getLong(1);
                int duration = (int) curFts.getLong(2);
                String packagename = curFts.getString(3);
                curFts.getLong(4);

                UsageRecord info = (UsageRecord) appInfoMap.get(packagename);

                if (info == null) {
                    info = new UsageRecord(packagename);
                    appInfoMap.put(packagename, info);
                }
                info.putHourlyStat(date, duration, starts);
            } while (curFts.moveToNext());
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (curFts != null) {
                curFts.close();
            }
        }
        return appInfoMap;
    }

    /**
     * Returns the IAD result stored for a speed test, or null when none exists or the read fails;
     * speedtestId is the speed test's date, the key insertSpeedtest used, and the primary key
     * allows at most one row.
     */
    IadResult getIadResult(long speedtestId) {
        IadResult iadResult = null;

        Cursor cursor = null;
        try {
            String[] arg = new String[]{Long.toString(speedtestId)};
            cursor = db.query("IADQueryResults", null, "speedtest_id =?", arg, null, null, null);

            if (cursor.getCount() <= 0) {
                return iadResult;
            }

            // From the position before the first row, moveToNext lands on the first row.
            cursor.moveToNext();

            iadResult = IadResult.create(
                    IadResult.QueryType.fromValue(cursor.getInt(4)),
                    cursor.getString(1),
                    cursor.getLong(2),
                    cursor.getLong(3));

        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iadResult;
    }

    /**
     * Copies the first TxMessages row returned, with no ordering, into request and returns true;
     * returns false when the table is empty. Nothing is caught here, so a query or conversion
     * error reaches the caller.
     */
    public boolean loadFirstTxMessage(UploadRequest request) {
        Cursor cursor = query("TxMessages", null, null, null, null, null, null, "1");

        boolean success = false;
        if (cursor.moveToFirst()) {
            success = true;
            request
                    .setBatchSize(cursor.getInt(0))
                    .setTimestamp(cursor.getLong(1))
                    .setOptions(UploadOptions.fromFlags(cursor.getInt(2)))
                    .setLimit(cursor.getInt(3))
                    .setDescription(cursor.getString(4))
                    .setPriorityCode(cursor.getInt(5))
                    .setType(UploadRequest.UploadType.fromCode(cursor.getInt(6)));
        }
        cursor.close();

        return success;
    }

    /**
     * Creates and migrates the schema for openDatabase at version 39.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {
        DatabaseOpenHelper(Context c, String db_name) {
            // Raising the version needs an onUpgrade case for the previous version and the new
            // schema in onCreate.
            super(c, db_name, null, 39);
        }


        /**
         * Checks sqlite_master for a table with exactly this name; the name is spliced into the
         * SQL, so it must not contain a quote.
         */
        private boolean tableExists(SQLiteDatabase db, String table) {

            boolean rc = false;

            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + table + "'", null);
            if (cursor.getCount() > 0) {
                rc = true;
            }
            cursor.close();
            return rc;
        }


        /**
         * Builds the full current schema on a new database; IF NOT EXISTS keeps each statement
         * harmless on an existing table. Column order matters because the readers in StatsDatabase
         * access cursors by index.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Trace(id INTEGER PRIMARY KEY, uid INTEGER, packagename TEXT, applicationname TEXT, iFlags INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TraceEntries(id INTEGER PRIMARY KEY, uid INTEGER, start LONG, stop LONG, startrxbytes LONG, stoprxbytes LONG, starttxbytes LONG, stoptxbytes LONG, ismobile BOOLEAN, type INTEGER, usagetime LONG, transfercounter INTEGER, lasttransfer BOOLEAN)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TraceAggregations(id INTEGER PRIMARY KEY, uid INTEGER, timeperiodtype INTEGER, timeperiodkey INTEGER, rxbytesmobile LONG, txbytesmobile LONG, rxbyteswifi LONG, txbyteswifi LONG)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Speedtest(id INTEGER PRIMARY KEY, filesize INTEGER, speed INTEGER, network STRING, date LONG, min REAL, avg REAL, max REAL, stddev REAL, longitude REAL, latitude REAL, filesize_upload INTEGER, speed_upload INTEGER, website STRING, website_size INTEGER, website_time INTEGER, feedback_dl INTEGER, feedback_ul INTEGER, feedback_ping INTEGER, networkdetail STRING, networktype INTEGER, networksubtype INTEGER, networkprovider STRING,videotitle TEXT,videoqual TEXT,videores TEXT,videolength INTEGER,videoloadtime INTEGER,videothroughput REAL,videodata INTEGER,videostallcnt INTEGER,videostalltime INTEGER,videofbstalltime INTEGER,videofbloadtime INTEGER, config INTEGER,videofbthroughput INTEGER,throughputcalc INTEGER, type INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TxMessages(id INTEGER PRIMARY KEY, dtCreated LONG, iTxFlags INTEGER, iIdService INTEGER, sMessageGzipped STRING, iZone INTEGER, iType INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS ConnectTest(id INTEGER PRIMARY KEY, dtTs LONG, sNwOp STRING, iNwType INTEGER, sCell STRING, iLoc LONG, iSignal INTEGER, iDelay INTEGER, iResponseCode INTEGER, iErrorCode INTEGER, iNwTypePre INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS QOS(id INTEGER PRIMARY KEY, dtDay INTEGER, iInService INTEGER, iOutofService INTEGER, iEmergencyOnly INTEGER, iPowerOff Integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TotalTraffic(iDay INTEGER ,rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG, iType INTEGER,  PRIMARY KEY (iDay,iType))");

            db.execSQL("CREATE TABLE IF NOT EXISTS CdrStatistics(dtTs LONG, iType INTEGER, iDir INTEGER, iValue INTEGER, PRIMARY KEY (dtTs, iType, iDir))");
            db.execSQL("CREATE TABLE IF NOT EXISTS SchedTasks(id INTEGER PRIMARY KEY, sType STRING, sName STRING, sIdentifier STRING, dtStart LONG, dtEnd LONG, sData STRING, iState INTEGER)");

            db.execSQL("CREATE TABLE IF NOT EXISTS SignalStrength(date INTEGER, id INTEGER, dBm_value INTEGER, count INTEGER, PRIMARY KEY ( date, id, dBm_value) )");

            db.execSQL("CREATE TABLE IF NOT EXISTS FT(date INTEGER, starts INTEGER, duration INTEGER, name String, uid INTEGER, PRIMARY KEY (date,name) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS Battery(ts INTEGER, level INTEGER, status INTEGER, voltage INTEGER, temperature INTEGER, display INTEGER, dozemode INTEGER, powersavemode INTEGER, batteryoptimization INTEGER, PRIMARY KEY (ts) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS RATDuration(ts INTEGER, rat INTEGER, display INTEGER, duration INTEGER, PRIMARY KEY (ts,rat,display) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS AppDataBuckets(uid INTEGER, startTs INTEGER, endTs INTEGER, rxBytes INTEGER, txBytes INTEGER, roaming INTEGER, state INTEGER, technology INTEGER, synthetic INTEGER, PRIMARY KEY (uid,startTs,roaming,state,technology,synthetic) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS IADQueryResults(speedtest_id INTEGER, device_model STRING, downlink_bitrate INTEGER, uplink_bitrate INTEGER, query_type INTEGER, PRIMARY KEY (speedtest_id) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS RemoteTaskIds(id LONG, maxAgeInSec LONG, lastRunTsMs LONG, PRIMARY KEY (id) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS NetworkServiceStates(ts LONG, state INTEGER, subscriptionId INTEGER, mcc INTEGER, mnc INTEGER, nwtype INTEGER, PRIMARY KEY (ts, subscriptionId) )");
        }

        /**
         * Migrates one version per call and then calls itself with oldVersion + 1, so each case
         * holds only the step from version n to n + 1. Example: from 36 it adds Speedtest.type,
         * does nothing for 37, rebuilds NetworkServiceStates for 38, and stops when 39 reaches
         * default; newVersion is only passed along.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Cases with only a break are steps without schema changes; they keep the chain going,
            // whereas a missing case number would reach default and end it early.
            switch (oldVersion) {
                case 1:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN filesize_upload INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN speed_upload INTEGER DEFAULT 0");
                    break;
                case 2:
                    // Step 14 later adds iZone and iType, so this creates the earlier column set.
                    db.execSQL("CREATE TABLE IF NOT EXISTS TxMessages(id INTEGER PRIMARY KEY, dtCreated LONG, iTxFlags INTEGER, iIdService INTEGER, sMessageGzipped STRING)");
                    break;
                case 3:
                    db.execSQL("ALTER TABLE TraceEntries ADD COLUMN type INTEGER DEFAULT 0");
                    // Older rows held ismobile as the text 'true' or 'false'; these become type 3
                    // and 1, and any other value keeps the default 0.
                    db.execSQL("UPDATE TraceEntries SET type = 1 WHERE ismobile = 'false'");
                    db.execSQL("UPDATE TraceEntries SET type = 3 WHERE ismobile = 'true'");
                    break;
                case 4:
                    Cursor cursor = null;
                    Cursor cursor_1 = null;

                    EventCounterEditor configurationEditor = new EventCounterEditor();

                    // the legacy values are only read, they are not carried over
                    try {
                        cursor = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'Traffic_Limit'", null);
                        if (cursor.moveToFirst()) {
                            Long.parseLong(cursor.getString(0));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    try {
                        cursor_1 = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'Start_Day'", null);
                        if (cursor_1.moveToFirst()) {
                            Integer.parseInt(cursor_1.getString(0));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor_1 != null) {
                            cursor_1.close();
                        }
                    }


                    try {
                        cursor = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'WarnSpeedtestCellular'", null);
                        if (cursor.moveToFirst()) {
                            Boolean.parseBoolean(cursor.getString(0));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                    // The editor is committed before the legacy table is dropped.
                    configurationEditor.commit();

                    db.execSQL("DROP TABLE IF EXISTS Configuration");
                    break;
                case 5:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN website STRING");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN website_size INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN website_time INTEGER DEFAULT 0");
                    break;
                case 6:
                    db.execSQL("ALTER TABLE TraceEntries ADD COLUMN usagetime LONG DEFAULT -1");
                    db.execSQL("ALTER TABLE TraceEntries ADD COLUMN transfercounter INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE TraceEntries ADD COLUMN lasttransfer BOOLEAN DEFAULT false");
                    break;
                case 7:
                    db.execSQL("CREATE TABLE IF NOT EXISTS ConnectTest(id INTEGER PRIMARY KEY, dtTs LONG, sNwOp STRING, iNwType INTEGER, sCell STRING, iLoc LONG, iSignal INTEGER, iDelay INTEGER)");
                    break;
                case 8:
                    db.execSQL("CREATE TABLE IF NOT EXISTS QOS(id INTEGER PRIMARY KEY, dtDay INTEGER, iInService INTEGER, iOutofService INTEGER, iEmergencyOnly INTEGER)");
                    break;
                case 9:
                    db.execSQL("ALTER TABLE QOS ADD COLUMN iPowerOff INTEGER DEFAULT 0");
                    break;
                case 10:
                    db.execSQL("CREATE TABLE IF NOT EXISTS TotalTraffic(iDay INTEGER PRIMARY KEY, rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG)");
                    break;
                case 11:
                    // SQLite's ALTER TABLE cannot change a primary key, so after adding iType
                    // (existing rows get 1) the table is rebuilt through a temporary copy with the
                    // (iDay, iType) key. The SELECT * copies rely on both tables having the same
                    // column order.
                    db.execSQL("ALTER TABLE TotalTraffic ADD COLUMN iType INTEGER DEFAULT 1; ");

                    db.execSQL("CREATE TABLE TotalTraffic_temp " +
                            "(iDay INTEGER, " +
                            "rxmobile LONG, " +
                            "txmobile LONG, " +
                            "rxwifi LONG, " +
                            "txwifi LONG, " +
                            "iType INTEGER,  " +
                            "PRIMARY KEY (iDay,iType)); ");

                    db.execSQL("INSERT INTO TotalTraffic_temp SELECT * FROM TotalTraffic;");

                    db.execSQL("DROP TABLE TotalTraffic;");

                    db.execSQL("CREATE TABLE TotalTraffic " +
                            "(iDay INTEGER, " +
                            "rxmobile LONG, " +
                            "txmobile LONG, " +
                            "rxwifi LONG, " +
                            "txwifi LONG, " +
                            "iType INTEGER, " +
                            "PRIMARY KEY(iDay,iType));");

                    db.execSQL("INSERT INTO TotalTraffic SELECT * FROM TotalTraffic_temp;");
                    db.execSQL("DROP TABLE TotalTraffic_temp;");
                    break;
                case 12:
                    db.execSQL("CREATE TABLE IF NOT EXISTS CdrStatistics(dtTs LONG, iType INTEGER, iDir INTEGER, iValue INTEGER, PRIMARY KEY (dtTs, iType, iDir))");
                    break;
                case 13:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN feedback_dl INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN feedback_ul INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN feedback_ping INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN networkdetail STRING");
                    break;
                case 14:
                    db.execSQL("ALTER TABLE TxMessages ADD COLUMN iZone INTEGER");
                    db.execSQL("ALTER TABLE TxMessages ADD COLUMN iType INTEGER");
                    break;
                case 15:
                    break;
                case 16:
                    db.execSQL("CREATE TABLE IF NOT EXISTS SchedTasks(id INTEGER PRIMARY KEY, sType STRING, sName STRING, sIdentifier STRING, dtStart LONG, dtEnd LONG, sData STRING)");
                    break;
                case 17:
                    break;
                case 18:
                    db.execSQL("CREATE TABLE IF NOT EXISTS SignalStrength(date INTEGER, id INTEGER, dBm_value INTEGER, count INTEGER, PRIMARY KEY ( date, id, dBm_value) )");
                    break;
                case 19:
                    db.execSQL("CREATE TABLE IF NOT EXISTS FT(date INTEGER, starts INTEGER, duration INTEGER, name STRING, uid INTEGER, PRIMARY KEY (date, name) )");
                    break;
                case 20:
                    db.execSQL("ALTER TABLE SchedTasks ADD COLUMN iState INTEGER");
                    break;
                case 21:
                    break;
                case 22:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN networktype INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN networksubtype INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN networkprovider STRING");
                    break;
                case 23:
                    db.execSQL("ALTER TABLE ConnectTest ADD COLUMN iResponseCode INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE ConnectTest ADD COLUMN iErrorCode INTEGER DEFAULT 0");
                    break;
                case 24:
                    db.execSQL("CREATE TABLE IF NOT EXISTS Battery(ts INTEGER, level INTEGER, status INTEGER, voltage INTEGER, temperature INTEGER, display INTEGER, dozemode INTEGER, powersavemode INTEGER, PRIMARY KEY (ts) )");
                    break;
                case 25:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videotitle TEXT");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videoqual TEXT");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videores TEXT");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videolength INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videoloadtime INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videothroughput REAL DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videodata INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videostallcnt INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videostalltime INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videofbstalltime INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videofbloadtime INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN config INTEGER DEFAULT 31");
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN videofbthroughput INTEGER DEFAULT -1");
                    break;
                case 26:
                    db.execSQL("CREATE TABLE IF NOT EXISTS RATDuration(ts INTEGER, rat INTEGER, display INTEGER, duration INTEGER, PRIMARY KEY (ts,rat,display) )");
                    break;
                case 27:
                    db.execSQL("ALTER TABLE ConnectTest ADD COLUMN iNwTypePre INTEGER DEFAULT 0");
                    break;
                case 28:
                    db.execSQL("DROP TABLE IF EXISTS TraceApps");
                    break;
                case 29:
                    db.execSQL("ALTER TABLE Battery ADD COLUMN batteryoptimization INTEGER DEFAULT 0");
                    break;
                case 30:
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN throughputcalc INTEGER DEFAULT 0");
                    break;
                case 31:
                    db.execSQL("CREATE TABLE IF NOT EXISTS AppDataBuckets(uid INTEGER, startTs INTEGER, endTs INTEGER, rxBytes INTEGER, txBytes INTEGER, roaming INTEGER, state INTEGER, technology INTEGER, PRIMARY KEY (uid,startTs,roaming,state,technology) )");
                    break;
                case 32:
                    db.execSQL("ALTER TABLE AppDataBuckets ADD COLUMN synthetic INTEGER DEFAULT 1");
                    break;
                case 33:
                    db.execSQL("CREATE TABLE IF NOT EXISTS IADQueryResults(speedtest_id INTEGER, device_model STRING, downlink_bitrate INTEGER, uplink_bitrate INTEGER, query_type INTEGER, PRIMARY KEY (speedtest_id) )");
                    break;
                case 34:

                    db.delete("FeedbackTickets", null, null);
                    break;
                case 35:
                    db.execSQL("CREATE TABLE IF NOT EXISTS RemoteTaskIds(id LONG, maxAgeInSec LONG, lastRunTsMs LONG, PRIMARY KEY (id) )");
                    break;
                case 36:
                    // Existing speed tests default to the user-initiated type code, which keeps
                    // them visible to getUserInitiatedSpeedtests.
                    db.execSQL("ALTER TABLE Speedtest ADD COLUMN type INTEGER DEFAULT " + SpeedtestType.USER_INITIATED.getCode());
                    break;
                case 37:
                    break;
                case 38:
                    // Existing rows are emptied first; the create that follows then leaves an
                    // existing table as it is.
                    if (tableExists(db, "NetworkServiceStates")) db.delete("NetworkServiceStates", null, null);
                    db.execSQL("CREATE TABLE IF NOT EXISTS NetworkServiceStates(ts LONG, state INTEGER, subscriptionId INTEGER, mcc INTEGER, mnc INTEGER, nwtype INTEGER, PRIMARY KEY (ts, subscriptionId) )");
                    break;
                default:
                    // Ends the chain at version 39 and for any version without a case.
                    return;
            }
            // The recursion depth equals the number of versions stepped through.
            onUpgrade(db, oldVersion + 1, newVersion);
        }
    }
}
