package app.reporting;

/**
 * Hears the data activity of a subscription (TelephonyManager.DATA_ACTIVITY_*), with the call
 * state read when it is dispatched.
 */
public interface Reportable {
    void onDataActivity(int direction, int callState);
}
