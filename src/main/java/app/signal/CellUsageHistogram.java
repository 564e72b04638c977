package app.signal;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts per key (a signal level in dBm, or a state code) how often or how long it was seen, for
 * one network type or one cell. recordCount adds to the key's count and remembers when the
 * histogram was last changed, and the hour its first timed count fell in (its period).
 */
public class CellUsageHistogram {
    private static final long PERIOD_MS = 3600000L;
    /** Below this many seconds in all, classifyHistogram does not judge yet. */
    private static final int MIN_CLASSIFY_SECONDS = 60;

    /** Key (Integer) to its summed count (Integer). */
    public final HashMap countsByKey = new HashMap();
    private long lastUpdateMs;
    private long firstUpdateMs;

    /**
     * Adds count to the key's total; a key seen for the first time starts at count. timestampMs is
     * kept as the time of the last change (0 when the caller has none).
     */
    public void recordCount(int key, int count, long timestampMs) {
        Integer current = (Integer) this.countsByKey.get(key);
        this.countsByKey.put(key, current != null ? current + count : count);
        this.lastUpdateMs = timestampMs;
        if (this.firstUpdateMs == 0L) {
            this.firstUpdateMs = timestampMs;
        }
    }

    /** Adds the element's seconds to its signal level, timed at its start. */
    public void recordElement(NetworkStateElement element) {
        recordCount(element.getSignalLevel(), element.getDurationSeconds(), element.getStartTime());
    }

    /** Whether now lies in a later hour than the first timed count (false without one). */
    public boolean isNewPeriod(long now) {
        return this.firstUpdateMs > 0L && now / PERIOD_MS > this.firstUpdateMs / PERIOD_MS;
    }

    /** Writes hist{key:count;…} with the keys in ascending order. */
    public void appendHistogram(StringBuilder w) {
        w.append("hist{");
        for (Object o : new TreeMap(this.countsByKey).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            w.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        w.append("}");
    }

    /**
     * Judges whether the counted source changes as a real one does (NetworkTypeTracker): 0 when
     * nothing was counted, 2 while less than a minute was counted in all, 5 when all of it fell on
     * one key (the source is stuck), else 1 (the source is valid).
     */
    public int classifyHistogram() {
        int total = 0;
        for (Object count : this.countsByKey.values()) {
            total += (Integer) count;
        }
        if (total <= 0) {
            return 0;
        }
        if (total < MIN_CLASSIFY_SECONDS) {
            return 2;
        }
        return this.countsByKey.size() == 1 ? 5 : 1;
    }
}
