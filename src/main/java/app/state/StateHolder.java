package app.state;

/**
 * The phases the SDK's collection goes through.
 */
public class StateHolder {
    public enum Phase {
        UNKNOWN,
        STARTING,
        ACTIVE,
        INACTIVE,
        HEARTBEAT
    }
}
