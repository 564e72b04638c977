package app.netusage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Usage totals of a period, summed from the buckets of the platform's network stats service.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatsReaderTest {
    private static final LocalDateTime FROM = LocalDateTime.of(2026, 3, 1, 0, 0);
    private static final LocalDateTime TO = LocalDateTime.of(2026, 3, 31, 23, 59);
    private final FakeNetworkStats stats = new FakeNetworkStats();
    private NetworkStatsQuery reader;

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        stats.add(FakeNetworkStats.MOBILE, 10010, millis(FROM.plusDays(2)), 1000, 100);
        stats.add(FakeNetworkStats.MOBILE, 10011, millis(FROM.plusDays(9)), 500, 50);
        stats.add(FakeNetworkStats.WIFI, 10010, millis(FROM.plusDays(9)), 7000, 700);
        // Outside the period.
        stats.add(FakeNetworkStats.MOBILE, 10010, millis(FROM.minusDays(1)), 99999, 9999);
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, stats.manager(app));
        reader = NetworkStatsReaderFactory.instance.create(app);
    }

    @Test
    public void sumsTheBucketsOfThePeriodPerTechnology() throws Exception {
        assertEquals(new UsageTotal(1500, 150), reader.queryUsage(FROM, TO, NetworkStatsQuery.NetworkType.MOBILE));
        assertEquals(new UsageTotal(7000, 700), reader.queryUsage(FROM, TO, NetworkStatsQuery.NetworkType.WIFI));
        assertEquals(9350, reader.queryUsage(FROM, TO, NetworkStatsQuery.NetworkType.ALL).getTotalBytes());
    }

    @Test
    public void closesTheStatsOfEachQuery() throws Exception {
        reader.queryUsage(FROM, TO, NetworkStatsQuery.NetworkType.ALL);
        assertEquals(0, stats.openSessions());
    }
}
