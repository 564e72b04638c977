package app.reporting;

import android.telephony.TelephonyCallback;

import app.eventengine.Monitor;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: a monitor that hears a subscription through one TelephonyCallback, registered
 * on start and unregistered on stop.
 */
public abstract class TelephonyCallbackMonitor extends ObservableMonitor {
    protected final TelephonyProxy telephonyManager;

    protected TelephonyCallbackMonitor(TelephonyProxy telephonyManager) {
        super();
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        this.telephonyManager = telephonyManager;
    }

    /** The callback this monitor registers. */
    protected abstract TelephonyCallback getCallback();

    @Override
    public void onStart() {
        try {
            this.telephonyManager.registerTelephonyCallback(getCallback());
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public void onStop() {
        try {
            this.telephonyManager.unregisterTelephonyCallback(getCallback());
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
