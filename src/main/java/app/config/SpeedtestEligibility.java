/*
 * Decides whether a speed test may run now by checking the target server, then the current network
 * state and permissions, against the configuration's allow flags and block lists. checkEligibility
 * tries the checks in a fixed order and returns the reason for the first one that fails, or NONE
 * when all pass. Because only one reason comes back, a state that fails several checks is reported
 * under the earliest of them.
 */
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
     * Both arguments must be non-null, since Intrinsics throws before any check runs. The server
     * check comes first, so a target without a URL yields SERVER_NOT_AVAILABLE even when the
     * network would also block.
     */
    public static final SpeedtestTask.BlockReason checkEligibility(SpeedTestServer defaultTarget, PlaybackState stConfiguration) {
        Intrinsics.checkNotNullParameter(defaultTarget, "defaultTarget");
        Intrinsics.checkNotNullParameter(stConfiguration, "stConfiguration");
        SpeedtestEligibility eligibility = INSTANCE;
        if (eligibility.isServerUnavailable(defaultTarget)) {
            return SpeedtestTask.BlockReason.SERVER_NOT_AVAILABLE;
        }
        if (eligibility.isWifiBlocked(stConfiguration)) {
            return SpeedtestTask.BlockReason.CANNOT_RUN_IN_WIFI;
        }
        if (eligibility.isMobileBlocked(stConfiguration)) {
            return SpeedtestTask.BlockReason.CANNOT_RUN_IN_MOBILE;
        }
        if (eligibility.isRoamingBlocked(stConfiguration)) {
            return SpeedtestTask.BlockReason.IN_ROAMING;
        }
        if (eligibility.isOperatorBlocked(stConfiguration)) {
            return SpeedtestTask.BlockReason.CANNOT_RUN_ON_MOBILE_NETWORK_CLASS;
        }
        if (eligibility.isPermissionMissing(stConfiguration)) {
            return SpeedtestTask.BlockReason.MISSING_PERMISSIONS;
        }
        if (eligibility.isTechnologyBlocked(stConfiguration)) {
            return SpeedtestTask.BlockReason.CANNOT_RUN_ON_MOBILE_NETWORK_TYPE;
        }
        return SpeedtestTask.BlockReason.NONE;
    }

    private final boolean isOperatorBlocked(PlaybackState configuration) {
        // Looks up the current network's class and tests whether the configuration's blocked
        // classes contain it.
        return configuration.getBlockedNetworkClasses().contains(NetworkUtils.getNetworkType().getNetworkClass());
    }

    private final boolean isTechnologyBlocked(PlaybackState configuration) {
        // Same as the class check, but it tests the current network's technology against the
        // blocked network types.
        return configuration.getBlockedNetworkTypes().contains(NetworkUtils.getNetworkType().getTechnology());
    }

    private final boolean isRoamingBlocked(PlaybackState configuration) {
        // Roaming can only block when NetworkUtils reports an online network and a ready SIM;
        // otherwise this check passes whatever the roaming flag says.
        if (NetworkUtils.isOnlineNetwork() && NetworkUtils.isSimReady()) {
            return !configuration.isRoamingAllowed();
        }
        return false;
    }

    private final boolean isMobileBlocked(PlaybackState configuration) {
        // Applies only while NetworkUtils.isOnlineNetwork() is true, and then blocks when the
        // configuration disallows mobile.
        if (NetworkUtils.isOnlineNetwork()) {
            return !configuration.isMobileAllowed();
        }
        return false;
    }

    private final boolean isWifiBlocked(PlaybackState configuration) {
        // Applies only while Wi-Fi is connected, and then blocks when the configuration disallows
        // Wi-Fi.
        if (NetworkUtils.isWifiConnected()) {
            return !configuration.isWifiAllowed();
        }
        return false;
    }

    private final boolean isPermissionMissing(PlaybackState configuration) {
        // Missing permissions block only if the configuration marks them as required, so with
        // isPermissionRequired false the test goes ahead.
        if (!Monitor.getPermissionChecker().hasRequiredPermissions()) {
            return configuration.isPermissionRequired();
        }
        return false;
    }

    private final boolean isServerUnavailable(SpeedTestServer server) {
        // A server without a URL counts as unavailable.
        return !server.hasUrl();
    }
}
