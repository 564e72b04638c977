/*
 * Chooses one cell from a list. A registered cell wins outright; otherwise the cell whose network
 * generation ranks highest in a fixed table is chosen, with NR at 14 on top and UNKNOWN at -1
 * below all others.
 */
package com.lanberio.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.eventengine.Monitor;
import cell.CellRecord;
import network.NetworkTypes;

public abstract class NetworkTechRank {
	//蜂窝网络质量排名
	private static final Map<NetworkTypes.NetworkGeneration, Integer> techRanks = new HashMap();
	
	static {
		techRanks.put(NetworkTypes.NetworkGeneration.UNKNOWN, -1);
		techRanks.put(NetworkTypes.NetworkGeneration.GSM, 0);
		techRanks.put(NetworkTypes.NetworkGeneration.GPRS, 1);
		techRanks.put(NetworkTypes.NetworkGeneration.IDEN, 2);
		techRanks.put(NetworkTypes.NetworkGeneration.EDGE, 2);
		techRanks.put(NetworkTypes.NetworkGeneration.TD_SCDMA, 3);
		techRanks.put(NetworkTypes.NetworkGeneration.UMTS, 3);
		techRanks.put(NetworkTypes.NetworkGeneration.CDMA, 3);
		techRanks.put(NetworkTypes.NetworkGeneration.RTT, 4);
		techRanks.put(NetworkTypes.NetworkGeneration.EVDO_0, 5);
		techRanks.put(NetworkTypes.NetworkGeneration.EVDO_A, 6);
		techRanks.put(NetworkTypes.NetworkGeneration.EVDO_B, 7);
		techRanks.put(NetworkTypes.NetworkGeneration.HSPA, 8);
		techRanks.put(NetworkTypes.NetworkGeneration.HSDPA, 8);
		techRanks.put(NetworkTypes.NetworkGeneration.HSUPA, 8);
		// Ranks do not follow the enum order (EHRPD sits above HSPAP), and several generations
		// share a rank.
		techRanks.put(NetworkTypes.NetworkGeneration.EHRPD, 10);
		techRanks.put(NetworkTypes.NetworkGeneration.HSPAP, 9);
		techRanks.put(NetworkTypes.NetworkGeneration.LTE, 11);
		techRanks.put(NetworkTypes.NetworkGeneration.IWLAN, 12);
		techRanks.put(NetworkTypes.NetworkGeneration.LTE_CA, 13);
		techRanks.put(NetworkTypes.NetworkGeneration.NR, 14);
	}

	public static CellRecord selectBestCell(List cells)
	{
		for (CellRecord cellInfo : (List<CellRecord>)cells)
		{
			// Registration beats rank: the first cell whose getRegistered() equals 1 is returned,
			// even if a later cell has a better generation.
			if (cellInfo.getRegistered() == 1) {
				return cellInfo;
			}
		}
		CellRecord cellInfo = null;
		// Because the search starts at -1 and uses a strict comparison, cells ranked -1 never win.
		// An empty list, or one holding only such cells, gives null, and among equal ranks the
		// earliest cell stays.
		int maxRank = -1;
		for (CellRecord cellInfo1 : (List<CellRecord>)cells)
		{
			NetworkTypes.NetworkGeneration generation = NetworkTypes.NetworkGeneration.fromValue(cellInfo1.getNetworkType());
			int rank = techRank(generation);
			if (rank > maxRank)
			{
				cellInfo = cellInfo1;
				maxRank = rank;
			}
		}
		return cellInfo;
	}

    private static int techRank(NetworkTypes.NetworkGeneration techGeneration)
    {
		if (techRanks.containsKey(techGeneration)) {
			return techRanks.get(techGeneration);
		}
    	// An unmapped generation is logged and ranked -1, the same as UNKNOWN, so it can never be
    	// chosen by rank.
    	Monitor.logError(new NullPointerException("NetworkTechnologyCalculator is missing the network type: " + techGeneration.name()));
    	return -1;
    }
}
