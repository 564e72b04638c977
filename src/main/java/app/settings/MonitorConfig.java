package app.settings;

import power.PowerState;

/**
 * What the monitors read of the running SDK's settings and state.
 */
public interface MonitorConfig {
    boolean isExtDataEnabled();

    /** The collection state (ACTIVE while the SDK collects). */
    PowerState getPowerState();
}
