package records;

import java.util.ArrayList;
import java.util.List;

import com.lanberio.util.StatsDatabase;

import app.eventengine.Monitor;

/**
 * The stored test history, kept in the SDK's StatsDatabase: read newest first, looked up by the
 * test's timestamp, added to after each test, replaced on import and cleared from the settings.
 * Without the SDK's storage the history is empty and nothing is stored.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    private static StatsDatabase storage() {
        return Monitor.getStorage();
    }

    /**
     * Every stored test, newest first.
     */
    public static List getTests() {
        StatsDatabase storage = storage();
        return storage == null ? new ArrayList() : storage.getUserInitiatedSpeedtests();
    }

    public static List getRecords() {
        return getTests();
    }

    /**
     * null when no stored test has this timestamp.
     */
    public static NetworkRecord getByTimestamp(long timestamp) {
        for (NetworkRecord record : (List<NetworkRecord>) getTests()) {
            if (record.getTimestamp() == timestamp) {
                return record;
            }
        }
        return null;
    }

    public static NetworkRecord getEntry(long timestamp) {
        return getByTimestamp(timestamp);
    }

    public static NetworkRecord getTest(long timestamp) {
        return getByTimestamp(timestamp);
    }

    public static void add(NetworkRecord record) {
        StatsDatabase storage = storage();
        if (storage != null) {
            storage.insertSpeedtest(record);
        }
    }

    /**
     * Replaces the whole history.
     */
    public static void saveRecords(List records) {
        StatsDatabase storage = storage();
        if (storage != null) {
            storage.saveSpeedtests(records);
        }
    }

    public static boolean clear() {
        StatsDatabase storage = storage();
        return storage != null && storage.clearSpeedtests();
    }
}
