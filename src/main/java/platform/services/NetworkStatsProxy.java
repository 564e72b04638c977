/*
 * Interface that queries network statistics, as a summary or in detail, for a network type,
 * subscriber id and time range; both calls may throw RemoteException.
 */
package platform.services;

import android.app.usage.NetworkStats;
import android.os.RemoteException;

import com.lanberio.util.StatsDatabase;

public interface NetworkStatsProxy {

    NetworkStats querySummary(StatsDatabase.NetworkType networkType, String subscriberId, long start, long end) throws RemoteException;

    NetworkStats queryDetail(StatsDatabase.NetworkType networkType, String subscriberId, long start, long end) throws RemoteException;
}
