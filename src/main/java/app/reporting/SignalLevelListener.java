/*
 * Callback for a new integer level; PeriodicValuePoller passes the battery proxy's level here.
 */
package app.reporting;

public interface SignalLevelListener {
    public void onLevelChanged(int rssi);
}
