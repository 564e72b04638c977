package scheduler;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.battery.BatterySnapshot;
import app.eventengine.Monitor;
import app.work.AsyncTask;
import battery.BatteryLevel;
import com.lanberio.util.StatsDatabase;
import tasks.Subscription;

/**
 * Loads the stored battery levels of the last days off the main thread and hands them to a
 * callback on the main thread, as a TreeMap of time (ms) to BatteryLevel in ascending order.
 */
public final class RxScheduler {
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;
    private static final RxScheduler INSTANCE = new RxScheduler();

    public interface RundownCallback {
        void onResult(TreeMap levels);
    }

    private RxScheduler() {
    }

    public static RxScheduler getInstance() {
        return INSTANCE;
    }

    /** Cancelling the subscription keeps the result from the callback. Errors are logged. */
    public Subscription subscribe(final RundownCallback callback, final int days) {
        return new AsyncTask<>(() -> loadLevels(Monitor.getStorage(), days, System.currentTimeMillis()))
                .subscribe(new AsyncTask.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onResult((TreeMap) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Monitor.logError(e);
                    }
                });
    }

    /** The levels of the battery states stored from now minus days on; empty without a database. */
    static TreeMap<Long, BatteryLevel> loadLevels(StatsDatabase storage, int days, long now) {
        TreeMap<Long, BatteryLevel> levels = new TreeMap<>();
        if (storage == null) {
            return levels;
        }
        long from = now - days * DAY_MS;
        Iterator iterator = storage.getBatteryStates().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            BatterySnapshot state = (BatterySnapshot) entry.getValue();
            if (state.getTimestamp() >= from) {
                levels.put(state.getTimestamp(), new BatteryLevel(state.getTimestamp(), state.getLevel()));
            }
        }
        return levels;
    }
}
