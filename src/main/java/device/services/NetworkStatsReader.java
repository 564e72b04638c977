package device.services;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.lanberio.util.StatsDatabase;
import platform.services.NetworkStatsProxy;

/**
 * NetworkStatsProxy over NetworkStatsManager: the summary and per-uid details of mobile or Wi-Fi
 * traffic between two times. Needs usage access; without it the platform throws.
 */
public final class NetworkStatsReader implements NetworkStatsProxy {
    private final Context context;

    public NetworkStatsReader(Context context) {
        this.context = context;
    }

    private NetworkStatsManager manager() {
        return (NetworkStatsManager) this.context.getSystemService(Context.NETWORK_STATS_SERVICE);
    }

    private static int transport(StatsDatabase.NetworkType networkType) {
        return networkType == StatsDatabase.NetworkType.WIFI ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public NetworkStats querySummary(StatsDatabase.NetworkType networkType, String subscriberId, long start, long end) throws RemoteException {
        NetworkStatsManager manager = manager();
        return manager != null ? manager.querySummary(transport(networkType), subscriberId, start, end) : null;
    }

    @Override
    public NetworkStats queryDetail(StatsDatabase.NetworkType networkType, String subscriberId, long start, long end) throws RemoteException {
        NetworkStatsManager manager = manager();
        return manager != null ? manager.queryDetails(transport(networkType), subscriberId, start, end) : null;
    }
}
