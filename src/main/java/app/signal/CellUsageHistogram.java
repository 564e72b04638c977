package app.signal;

import java.util.HashMap;

/**
 * Counts per key (a signal level in dBm, or a state code) how often or how long it was seen, for
 * one network type or one cell. recordCount adds to the key's count and remembers when the
 * histogram was last changed.
 */
public class CellUsageHistogram {
    /** Key (Integer) to its summed count (Integer). */
    public final HashMap countsByKey = new HashMap();
    private long lastUpdateMs;

    /**
     * Adds count to the key's total; a key seen for the first time starts at count. timestampMs is
     * kept as the time of the last change (0 when the caller has none).
     */
    public void recordCount(int key, int count, long timestampMs) {
        Integer current = (Integer) this.countsByKey.get(key);
        this.countsByKey.put(key, current != null ? current + count : count);
        this.lastUpdateMs = timestampMs;
    }
}
