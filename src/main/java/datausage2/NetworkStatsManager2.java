package datausage2;

import java.util.Calendar;
import java.util.List;

import traffic.history.MonthlyTrafficBuilder;

/**
 * Daily traffic of a subscription (mobile) and of Wi-Fi from the platform NetworkStats service.
 */
public final class NetworkStatsManager2 {
    private static NetworkStatsManager2 instance;

    private NetworkStatsManager2() {
    }

    public static synchronized NetworkStatsManager2 getInstance() {
        if (instance == null) {
            instance = new NetworkStatsManager2();
        }
        return instance;
    }

    /**
     * The local midnight that starts the day of this time: daily rows begin there.
     */
    public static long adjustStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * One DayUsage per day from start to end, in day order.
     */
    public List queryStats(long start, long end, int subscriptionId) {
        return new MonthlyTrafficBuilder(start, end, subscriptionId).buildRows();
    }

    /**
     * The sum of the rows whose day starts within start..end (inclusive).
     */
    public static DayUsage sumRange(List rows, long start, long end) {
        DayUsage sum = new DayUsage(start, end);
        for (Object item : rows) {
            DayUsage row = (DayUsage) item;
            if (row.getStart() >= adjustStart(start) && row.getStart() <= end) {
                sum.getTotal().add(row.getTotal());
                sum.getHome().add(row.getHome());
                sum.getRoaming().add(row.getRoaming());
            }
        }
        return sum;
    }
}
