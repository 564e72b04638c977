package app.eventengine;

import com.lanberio.util.StatsDatabase;

/**
 * The measurement reports the SDK keeps in its StatsDatabase until the next upload. runAll (the
 * settings' delete data) removes every one of them; without a database there is nothing to remove.
 */
public final class ReportScheduler {
    private final StatsDatabase storage;

    ReportScheduler(StatsDatabase storage) {
        this.storage = storage;
    }

    public boolean runAll() {
        return this.storage != null && this.storage.clearTxMessages();
    }
}
