package power;

/**
 * Tells the SDK's current collection state.
 */
public interface PowerSource {
    PowerState getState();
}
