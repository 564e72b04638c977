package foregroundusage;

import android.util.SparseArray;

/**
 * The foreground use of one app by hour: per hour key, how often it was launched and for how
 * long (ms).
 */
public final class UsageRecord {
    public static final class HourlyStat {
        public int launches;
        public int duration;
    }

    private final String packageName;
    private final SparseArray<HourlyStat> hourlyStats = new SparseArray<>();

    public UsageRecord(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public SparseArray<HourlyStat> getHourlyStats() {
        return this.hourlyStats;
    }

    /** Adds the duration and launches to the hour's stat. */
    public void putHourlyStat(int hour, int duration, int launches) {
        HourlyStat stat = this.hourlyStats.get(hour);
        if (stat == null) {
            stat = new HourlyStat();
            this.hourlyStats.put(hour, stat);
        }
        stat.duration += duration;
        stat.launches += launches;
    }
}
