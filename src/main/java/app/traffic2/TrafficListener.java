/*
 * Pair of callbacks that receive received and transmitted byte counts.
 */
package app.traffic2;

public interface TrafficListener {
    void onRxBytes(long bytes);

    void onTxBytes(long bytes);
}
