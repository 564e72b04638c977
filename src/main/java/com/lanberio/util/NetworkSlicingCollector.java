/*
 * Appends the carrier's network slicing configuration to a text body as JSON, but only when the
 * app holds carrier privileges. Each slice is reduced to its service type and status, and the set
 * of slices is wrapped together with a supported flag.
 */
package com.lanberio.util;

import android.telephony.data.NetworkSliceInfo;
import android.telephony.data.NetworkSlicingConfig;

import java.util.List;

import app.json2.JsonBuilder;
import device.services.ServiceLocator;
import platform.services.TelephonyProxy;

public final class NetworkSlicingCollector {
    public static final NetworkSlicingCollector INSTANCE = new NetworkSlicingCollector();

    private NetworkSlicingCollector() {
    }

    public final void appendSlicingConfig(StringBuilder body) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(body, "body");
        TelephonyProxy telephony = ServiceLocator.Companion.getTelephonyService();
        // Without carrier privileges nothing is appended, and the slicing config is never
        // requested.
        if (!telephony.hasCarrierPrivileges()) {
            return;
        }
        NetworkSlicingConfig slicingConfig = telephony.getNetworkSlicingConfig();
        if (slicingConfig != null) {
            // A null config also appends nothing. The supported flag comes from a second call to
            // hasCarrierPrivileges.
            body.append(new JsonBuilder().putObject("networkSlicingConfig", INSTANCE.buildSlicesJson(slicingConfig).putBoolean("networkSlicingSupported", telephony.hasCarrierPrivileges())));
        }
    }

    private final JsonBuilder buildSlicesJson(NetworkSlicingConfig config) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        List<NetworkSliceInfo> sliceInfo = config.getSliceInfo();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sliceInfo, "getSliceInfo(...)");
        // Null entries in the slice list are skipped; each remaining slice is added under the key
        // "e".
        for (NetworkSliceInfo networkSliceInfo : kotlin.collections.CollectionsKt.filterNotNull(sliceInfo)) {
            jsonBuilder.putObject("e", new JsonBuilder().putInt("serviceType", networkSliceInfo.getSliceServiceType()).putInt("status", networkSliceInfo.getStatus()));
        }
        return new JsonBuilder().putObject("slices", jsonBuilder);
    }
}
