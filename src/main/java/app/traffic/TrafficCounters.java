/*
 * Mutable holder of byte and packet counts in each direction, with field-wise add, copy and
 * subtract. A null argument leaves every field unchanged.
 */
package app.traffic;

public class TrafficCounters {
    public long rxBytes = 0L;
    public long txBytes = 0L;
    public long rxPackets = 0L;
    public long txPackets = 0L;

    public void add(TrafficCounters other) {
        if (other == null) {
            return;
        }
        this.rxBytes += other.rxBytes;
        this.txBytes += other.txBytes;
        this.rxPackets += other.rxPackets;
        this.txPackets += other.txPackets;
    }

    public void assign(TrafficCounters other) {
        if (other == null) {
            return;
        }
        this.rxBytes = other.rxBytes;
        this.txBytes = other.txBytes;
        this.rxPackets = other.rxPackets;
        this.txPackets = other.txPackets;
    }

    /**
     * There is no clamping, so rxBytes 100 minus 150 gives -50.
     */
    public void subtract(TrafficCounters other) {
        if (other == null) {
            return;
        }
        this.rxBytes -= other.rxBytes;
        this.txBytes -= other.txBytes;
        this.rxPackets -= other.rxPackets;
        this.txPackets -= other.txPackets;
    }
}
