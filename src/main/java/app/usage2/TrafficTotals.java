/*
 * Two running byte sums for one direction. add folds another instance's sums into this one and
 * leaves the other unchanged.
 */
package app.usage2;

public class TrafficTotals {
    long bytesIn;
    long bytesOut;

    public TrafficTotals() {
        bytesIn = 0;
        bytesOut = 0;
    }

    public void add(TrafficTotals other) {
        bytesIn += other.bytesIn;
        bytesOut += other.bytesOut;
    }

    public long getBytesIn() {
        return this.bytesIn;
    }
}
