package app.traffic;

import java.util.Objects;

import network.NetworkTypes;

/**
 * Time spent on one radio technology within one hour: the hour's start, the technology, whether
 * mobile data was in use (stored as the roaming flag) and the duration in ms. Entries of the same
 * hour, technology and flag are equal and merge by adding their durations.
 */
public final class NetworkTraceEntry {
    public final long timestamp;
    public final NetworkTypes.NetworkGeneration generation;
    public final boolean roaming;
    public long duration;

    public NetworkTraceEntry(long timestamp, NetworkTypes.NetworkGeneration generation, boolean roaming, long duration) {
        this.timestamp = timestamp;
        this.generation = generation;
        this.roaming = roaming;
        this.duration = duration;
    }

    public void merge(NetworkTraceEntry other) {
        this.duration += other.duration;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NetworkTraceEntry)) {
            return false;
        }
        NetworkTraceEntry o = (NetworkTraceEntry) other;
        return o.timestamp == this.timestamp && o.generation == this.generation && o.roaming == this.roaming;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.timestamp, this.generation, this.roaming);
    }

    /** e{timestamp#technology code#roaming 1/0#duration}. */
    @Override
    public String toString() {
        return "e{" + this.timestamp + "#" + this.generation.getValue() + "#" + (this.roaming ? 1 : 0) + "#" + this.duration + "}";
    }
}
