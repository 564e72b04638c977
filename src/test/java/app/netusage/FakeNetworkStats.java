package app.netusage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;

import device.services.ServiceLocator;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the platform's network stats service: a NetworkStatsManager whose binder
 * answers summary and per-uid history queries from the buckets a test adds.
 */
public final class FakeNetworkStats {
    private static final class Entry {
        final int matchRule; final int uid; final int roaming; final long time; final long rx; final long tx;
        Entry(int matchRule, int uid, int roaming, long time, long rx, long tx) {
            this.matchRule = matchRule; this.uid = uid; this.roaming = roaming; this.time = time; this.rx = rx; this.tx = tx;
        }
    }

    public static final int MOBILE = NetworkTemplate.MATCH_MOBILE;
    public static final int WIFI = NetworkTemplate.MATCH_WIFI;
    /**
     * The platform keeps per-uid history in two-hour buckets.
     */
    private static final long BUCKET = 2 * 3_600_000L;

    private final List<Entry> entries = new ArrayList<>();
    private int openSessions;

    /**
     * One bucket of a uid at this time; matchRule is MOBILE or WIFI.
     */
    public void add(int matchRule, int uid, long time, long rx, long tx) {
        entries.add(new Entry(matchRule, uid, NetworkStats.ROAMING_NO, time, rx, tx));
    }

    /**
     * One mobile bucket of a uid used while roaming.
     */
    public void addRoaming(int uid, long time, long rx, long tx) {
        entries.add(new Entry(MOBILE, uid, NetworkStats.ROAMING_YES, time, rx, tx));
    }

    /**
     * Sessions opened by queries and not yet closed.
     */
    public int openSessions() {
        return openSessions;
    }

    public NetworkStatsManager manager(Context context) {
        INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkStatsSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        openSessions--;
                    }
                    if (method.getName().equals("getSummaryForAllUid")) {
                        return summary((NetworkTemplate) args[0], (Long) args[1], (Long) args[2]);
                    }
                    if (method.getName().equals("getRelevantUids")) {
                        return entries.stream().mapToInt(e -> e.uid).distinct().toArray();
                    }
                    if (method.getName().equals("getHistoryIntervalForUid")) {
                        return history((NetworkTemplate) args[0], (Integer) args[1], (Long) args[5], (Long) args[6]);
                    }
                    return null;
                });
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) -> {
                    if (!method.getName().startsWith("openSession")) {
                        return null;
                    }
                    openSessions++;
                    return session;
                });
        return new NetworkStatsManager(context, service);
    }

    /**
     * Makes this the netstats service of the application and of the context that the SDK's
     * ServiceLocator reads it from: the SDK's singletons keep the application of the first test
     * that started them.
     */
    public void install(Application app) {
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, manager(app));
        Context sdk = ServiceLocator.getContext(ServiceLocator.getInstance());
        shadowOf((Application) sdk).setSystemService(Context.NETWORK_STATS_SERVICE, manager(sdk));
    }

    /**
     * History of one uid: each bucket fills the two hours it was added in.
     */
    private NetworkStatsHistory history(NetworkTemplate template, int uid, long start, long end) {
        NetworkStatsHistory history = new NetworkStatsHistory(BUCKET);
        for (Entry e : entries) {
            if (e.matchRule == template.getMatchRule() && e.uid == uid && e.time >= start && e.time <= end) {
                long bucketStart = e.time - e.time % BUCKET;
                history.recordData(bucketStart, bucketStart + BUCKET, e.rx, e.tx);
            }
        }
        return history;
    }

    private NetworkStats summary(NetworkTemplate template, long start, long end) {
        NetworkStats stats = new NetworkStats(end, entries.size());
        for (Entry e : entries) {
            if (e.matchRule == template.getMatchRule() && e.time >= start && e.time <= end) {
                stats = stats.insertEntry(new NetworkStats.Entry(NetworkStats.IFACE_ALL, e.uid, NetworkStats.SET_DEFAULT,
                        NetworkStats.TAG_NONE, NetworkStats.METERED_NO, e.roaming, NetworkStats.DEFAULT_NETWORK_NO,
                        e.rx, 0, e.tx, 0, 0));
            }
        }
        return stats;
    }
}
