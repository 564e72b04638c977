/*
 * On API 30 and above, subscribes to one telephony flag when phone-state permission is granted or
 * carrier privileges are present. Each display-info update becomes a DisplayInfoReport, passed to
 * DisplayInfoListener observers with the current call state. onStart and onStop each evaluate the
 * same condition before subscribing or unsubscribing.
 */
package app.reporting;

import android.telephony.TelephonyDisplayInfo;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import platform.services.TelephonyProxy;
import telephony.DisplayInfoReport;

import java.util.List;

public final class TelephonyDisplayNotifier extends PhoneStateNotifier {
    public TelephonyDisplayNotifier(TelephonyProxy telephonyManager) {
        super(telephonyManager);
    }

    private final void dispatchDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo) {
        for (DisplayInfoListener next : (List<DisplayInfoListener>) getListeners()) {
            // A new report is built for each listener, and the call state is read once per
            // listener.
            DisplayInfoReport.DisplayInfoReportFactory displayInfo = DisplayInfoReport.COMPANION;
            next.onDisplayInfoChanged(displayInfo.create(telephonyDisplayInfo),
                    getTelephonyManager().getCallState());
        }
    }

    @Override
    public void onDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo) {
        dispatchDisplayInfo(telephonyDisplayInfo);
    }

    @Override
    public void onStart() {
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && (Monitor.getPermissionChecker().isPhoneStateGranted() || getTelephonyManager().hasCarrierPrivileges())) {
            subscribe(1048576);
        }
    }

    @Override
    public void onStop() {
        // The condition is evaluated again here instead of remembering whether onStart subscribed.
        if (ServiceLocator.Companion.getSdkVersion() >= 30 && (Monitor.getPermissionChecker().isPhoneStateGranted() || getTelephonyManager().hasCarrierPrivileges())) {
            unsubscribe(1048576);
        }
    }
}
