package speedtest.engine;

/**
 * A speed test the app can run, and why it may not run now (SpeedtestEligibility).
 */
public interface SpeedtestTask {

    enum BlockReason {
        NONE,
        SERVER_NOT_AVAILABLE,
        CANNOT_RUN_IN_WIFI,
        CANNOT_RUN_IN_MOBILE,
        IN_ROAMING,
        CANNOT_RUN_ON_MOBILE_NETWORK_CLASS,
        MISSING_PERMISSIONS,
        CANNOT_RUN_ON_MOBILE_NETWORK_TYPE
    }
}
