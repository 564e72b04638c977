/*
 * Chooses a SkipReason from feature flags and device conditions in a fixed priority: doze mode
 * first, then a WiFi connection, then cell service and mobile data. NONE means the round may run.
 */
package app.connectivity;

import telephony.ServiceStateSnapshot;

import app.permission2.FeatureFlags;

import kotlin.jvm.internal.Intrinsics;

public final class SkipReasonResolver {
    public static final SkipReasonResolver INSTANCE = new SkipReasonResolver();

    private SkipReasonResolver() {
    }

    /**
     * A disabled mobile flag wins over roaming; roaming blocks only when roam testing is off.
     */
    private final SkipReason resolvePermissionSkip(FeatureFlags permissions, boolean roaming) {
        SkipReason reason;
        if(!permissions.isConnTestMobileEnabled()) {
            reason = SkipReason.PERMISSION_MODULE_DISABLED;
        } else {
            if(roaming && !permissions.isConnTestRoamEnabled()) {
                reason = SkipReason.ROAMING;
            } else {
                reason = SkipReason.NONE;
            }
        }

        return reason;
    }

    private final SkipReason resolveNoPermissionSkip(FeatureFlags permissions) {
        SkipReason reason;
        if(permissions.isConnTestWifiEnabled()) {
            reason = SkipReason.NONE;
        } else {
            reason = SkipReason.PERMISSION_MODULE_DISABLED;
        }

        return reason;
    }

    public final SkipReason resolveSkipReason(FeatureFlags permissions, boolean mobileConnected, boolean wifiConnected, boolean roaming, boolean dozeModeActive, ServiceStateSnapshot serviceState) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        SkipReason reason;
        // Examples: doze on with WiFi up gives DOZE_MODE; WiFi up with WiFi testing off gives
        // PERMISSION_MODULE_DISABLED, which runSkippedTest ignores; no WiFi and a null snapshot
        // gives SERVICE_STATE.
        if(dozeModeActive) {
            reason = SkipReason.DOZE_MODE;
        } else if(wifiConnected) {
            reason = this.resolveNoPermissionSkip(permissions);
        } else if(serviceState != null) {
            if(serviceState.isInService()) {
                // In service without mobile data the result is NO_NETWORK.
                if(mobileConnected) {
                    reason = this.resolvePermissionSkip(permissions, roaming);
                } else {
                    if(mobileConnected || wifiConnected) {
                        reason = SkipReason.OTHER;
                    } else {
                        reason = SkipReason.NO_NETWORK;
                    }
                }
            } else {
                reason = SkipReason.SERVICE_STATE;
            }
        } else {
            reason = SkipReason.SERVICE_STATE;
        }

        return reason;
    }
}
