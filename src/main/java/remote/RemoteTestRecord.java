package remote;

import records.NetworkRecord;

/**
 * A speed test of another user, loaded from the results server; the map shows it apart from the
 * device's own tests.
 */
public class RemoteTestRecord extends NetworkRecord {
    public RemoteTestRecord(long date) {
        super(date);
    }
}
