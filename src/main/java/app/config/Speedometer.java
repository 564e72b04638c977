package app.config;

/**
 * A party that wants throughput measured while it is registered with the SpeedTracker. Its
 * registration lapses after the expiry it names unless it registers again.
 */
public interface Speedometer {
    /** How long one registration stays active, in seconds. */
    int getExpirySeconds();
}
