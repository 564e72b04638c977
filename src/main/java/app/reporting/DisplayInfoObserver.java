/*
 * Turns TelephonyDisplayInfo callbacks into DisplayInfoReport objects for DisplayInfoListener
 * listeners. A single DisplayInfoCallback is registered on the proxy in onStart, subject to a
 * permission check, and removed in onStop. Each change produces one report that every listener
 * shares; each listener also gets the call state read at its own turn.
 */
package app.reporting;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import java.util.List;

import app.eventengine.Monitor;
import platform.services.TelephonyProxy;
import telephony.DisplayInfoReport;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayInfoObserver extends ObservableMonitor {
    /**
     * A single instance, so the callback unregistered in onStop is the same object that onStart
     * registered.
     */
    private final DisplayInfoCallback callback;
    private final TelephonyProxy telephonyManager;

    public DisplayInfoObserver(TelephonyProxy telephonyManager) {
        super();
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        this.telephonyManager = telephonyManager;
        this.callback = new DisplayInfoCallback();
    }

    @Override
    public void onStart() {
        // Registers only when READ_PHONE_STATE is granted or the app has carrier privileges.
        // Otherwise onStart does nothing.
        if (!Monitor.getPermissionChecker().isPhoneStateGranted()) {
            if (!telephonyManager.hasCarrierPrivileges()) return;
        }
        telephonyManager.registerTelephonyCallback(callback);
    }

    @Override
    public void onStop() {
        // Runs whether or not onStart actually registered the callback.
        telephonyManager.unregisterTelephonyCallback(callback);
    }

    public final void dispatchDisplayInfo(TelephonyDisplayInfo displayInfo) {
        Intrinsics.checkNotNullParameter(displayInfo, "displayInfo");
        // The report is built once before the loop, so every listener receives the same instance.
        // Listeners of any type other than DisplayInfoListener fail the cast below.
        DisplayInfoReport report = DisplayInfoReport.COMPANION.create(displayInfo);
        for (DisplayInfoListener listener : (List<DisplayInfoListener>) getListeners()) {
            listener.onDisplayInfoChanged(report, telephonyManager.getCallState());
        }
    }

    /**
     * Declared as an inner (non-static) class so it can pass each TelephonyDisplayInfo to the
     * enclosing observer's dispatchDisplayInfo.
     */
    public final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
            Intrinsics.checkNotNullParameter(displayInfo, "displayInfo");
            DisplayInfoObserver.this.dispatchDisplayInfo(displayInfo);
        }
    }
}
