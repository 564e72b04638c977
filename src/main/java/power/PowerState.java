package power;

/**
 * The SDK's collection state as the power-related monitors see it.
 */
public enum PowerState {
    UNKNOWN,
    STARTING,
    ACTIVE,
    INACTIVE,
    HEARTBEAT
}
