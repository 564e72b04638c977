package app.reporting;

/**
 * Hears the radio power state of a subscription (TelephonyManager.RADIO_POWER_*), with the call
 * state.
 */
public interface ThermalStatusListener {
    void onRadioPowerStateChanged(int state, int callState);
}
