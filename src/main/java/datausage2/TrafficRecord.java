package datausage2;

/**
 * Traffic of one uid over a range, from the traffic counters. As in TrafficCounters, the byte
 * fields hold mobile traffic and the packet fields Wi-Fi traffic. The uid doubles as the record
 * type: 1 is the whole device, 6 the traffic no app accounts for.
 */
public final class TrafficRecord {
    private final int type;
    private final boolean system;
    private final boolean background;
    private long rxBytes;
    private long txBytes;
    private long rxPackets;
    private long txPackets;

    public TrafficRecord(int type, boolean system, boolean background) {
        this.type = type;
        this.system = system;
        this.background = background;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return type;
    }

    public boolean isSystem() {
        return system;
    }

    public void addRxBytes(long value) {
        rxBytes += value;
    }

    public void addTxBytes(long value) {
        txBytes += value;
    }

    public void addRxPackets(long value) {
        rxPackets += value;
    }

    public void addTxPackets(long value) {
        txPackets += value;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getRxPackets() {
        return rxPackets;
    }

    public long getTxPackets() {
        return txPackets;
    }

    public long getTotalBytes() {
        return rxBytes + txBytes;
    }

    public long getTotalPackets() {
        return rxPackets + txPackets;
    }

    public long getMobileRxBytes() {
        return rxBytes;
    }

    public long getMobileTxBytes() {
        return txBytes;
    }

    public long getWifiRxBytes() {
        return rxPackets;
    }

    public long getWifiTxBytes() {
        return txPackets;
    }

    public long getMobileBytes() {
        return getTotalBytes();
    }

    public long getWifiBytes() {
        return getTotalPackets();
    }

    /**
     * All traffic of a record taken while the app was in the background, else 0.
     */
    public long getBackgroundBytes() {
        return background ? getMobileBytes() + getWifiBytes() : 0L;
    }
}
