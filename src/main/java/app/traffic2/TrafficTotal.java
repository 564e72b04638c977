/*
 * Pair of receive and transmit byte totals, compared by their combined sum.
 */
package app.traffic2;

public class TrafficTotal {
    long rx;
    long tx;

    boolean isGreaterThan(TrafficTotal other) {
        return this.rx + this.tx > other.rx + other.tx;
    }
}
