package app.config;

import app.speedtest.SpeedTestServer;

import app.device2.NetworkUtils;

import app.eventengine.Monitor;

import kotlin.jvm.internal.Intrinsics;

import speedtest.engine.SpeedtestTask;

public final class SpeedtestEligibility {
    public static final SpeedtestEligibility INSTANCE = new SpeedtestEligibility();

    private SpeedtestEligibility() {
    }

    /**
     * Checks run in a fixed order and the first that fails decides the reason, so reordering
     * changes what is reported when several apply. NONE only when all pass. Both arguments must be
     * non-null.
     */
    public static final SpeedtestTask.BlockReason checkEligibility(SpeedTestServer defaultTarget, PlaybackState stConfiguration) {
        Intrinsics.checkNotNullParameter(defaultTarget, "defaultTarget");
        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        SpeedtestEligibility eligibility = INSTANCE;
        SpeedtestTask.BlockReason reason = SpeedtestTask.BlockReason.SERVER_NOT_AVAILABLE;
        if (eligibility.isServerUnavailable(defaultTarget)) {
            return reason;
        }
        SpeedtestTask.BlockReason reason2 = SpeedtestTask.BlockReason.CANNOT_RUN_IN_WIFI;
        if (eligibility.isWifiBlocked(stConfiguration)) {
            return reason2;
        }
        SpeedtestTask.BlockReason reason3 = SpeedtestTask.BlockReason.CANNOT_RUN_IN_MOBILE;
        if (eligibility.isMobileBlocked(stConfiguration)) {
            return reason3;
        }
        SpeedtestTask.BlockReason reason4 = SpeedtestTask.BlockReason.IN_ROAMING;
        if (eligibility.isRoamingBlocked(stConfiguration)) {
            return reason4;
        }
        SpeedtestTask.BlockReason reason5 = SpeedtestTask.BlockReason.CANNOT_RUN_ON_MOBILE_NETWORK_CLASS;
        if (eligibility.isOperatorBlocked(stConfiguration)) {
            return reason5;
        }
        SpeedtestTask.BlockReason reason6 = SpeedtestTask.BlockReason.MISSING_PERMISSIONS;
        if (eligibility.isPermissionMissing(stConfiguration)) {
            return reason6;
        }
        SpeedtestTask.BlockReason reason7 = SpeedtestTask.BlockReason.CANNOT_RUN_ON_MOBILE_NETWORK_TYPE;
        if (eligibility.isTechnologyBlocked(stConfiguration)) {
            return reason7;
        }
        SpeedtestTask.BlockReason reason8 = SpeedtestTask.BlockReason.NONE;
        return reason8;
    }

    private final boolean isOperatorBlocked(PlaybackState configuration) {
        // Compares the class of the current network, while isTechnologyBlocked compares its
        // technology.
        return configuration.getBlockedNetworkClasses().contains(NetworkUtils.getNetworkType().getNetworkClass());
    }

    private final boolean isTechnologyBlocked(PlaybackState configuration) {
        return configuration.getBlockedNetworkTypes().contains(NetworkUtils.getNetworkType().getTechnology());
    }

    private final boolean isRoamingBlocked(PlaybackState configuration) {
        // Never blocks unless online with a ready SIM; then only isRoamingAllowed decides.
        if (NetworkUtils.isOnlineNetwork() && NetworkUtils.isSimReady()) {
            return !configuration.isRoamingAllowed();
        }
        return false;
    }

    private final boolean isMobileBlocked(PlaybackState configuration) {
        // Offline devices are never blocked here.
        if (NetworkUtils.isOnlineNetwork()) {
            return !configuration.isMobileAllowed();
        }
        return false;
    }

    private final boolean isWifiBlocked(PlaybackState configuration) {
        if (NetworkUtils.isWifiConnected()) {
            return !configuration.isWifiAllowed();
        }
        return false;
    }

    private final boolean isPermissionMissing(PlaybackState configuration) {
        // Blocks only when permissions are missing and the configuration also requires them.
        if (!Monitor.getPermissionChecker().isLoaded()) {
            return configuration.isPermissionRequired();
        }
        return false;
    }

    private final boolean isServerUnavailable(SpeedTestServer server) {
        // A server without a URL counts as unavailable.
        return !server.hasUrl();
    }
}
