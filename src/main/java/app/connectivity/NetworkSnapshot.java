/*
 * One row of connection test statistics. ConnectionSetupWork.reportResult fills it field by field
 * through package access, and StatsDatabase.insertConnectTest receives it. Readers use the
 * getters, which cover most fields but not simOperator.
 */
package app.connectivity;

import cell.CellIdentityInfo;

public final class NetworkSnapshot {
    /**
     * reportResult replaces this default instance, with null when cell info is not allowed.
     */
    CellIdentityInfo stats = new CellIdentityInfo();
    int pingCount;
    String simOperator;
    String carrierName;
    long durationMs;
    long timestamp;
    int signalLevel;
    int cellId;
    int networkType;
    int bandwidth;
    int subscriptionId;

    public final CellIdentityInfo getStats() {
        return this.stats;
    }

    public final int getSignalLevel() {
        return this.signalLevel;
    }

    public final int getCellId() {
        return this.cellId;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final int getBandwidth() {
        return this.bandwidth;
    }

    public final String getCarrierName() {
        return this.carrierName;
    }

    public final int getSubscriptionId() {
        return this.subscriptionId;
    }

    public final int getPingCount() {
        return this.pingCount;
    }

    public final int getNetworkType() {
        return this.networkType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
