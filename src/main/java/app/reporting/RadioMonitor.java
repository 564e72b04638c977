package app.reporting;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: tells its listeners the radio power state of a subscription (on, or off when
 * the service state is POWER_OFF), each time the service state changes.
 */
public final class RadioMonitor extends ObservableMonitor {
    private final TelephonyProxy telephonyManager;
    private final RadioCallback callback = new RadioCallback();

    public RadioMonitor(TelephonyProxy telephonyManager) {
        super();
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void onStart() {
        try {
            this.telephonyManager.registerTelephonyCallback(this.callback);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public void onStop() {
        try {
            this.telephonyManager.unregisterTelephonyCallback(this.callback);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    static int radioPowerState(ServiceState serviceState) {
        return serviceState.getState() == ServiceState.STATE_POWER_OFF ? 0 : 1;
    }

    public final void dispatchRadioPower(int state) {
        for (ThermalStatusListener listener : (List<ThermalStatusListener>) getListeners()) {
            listener.onRadioPowerStateChanged(state, this.telephonyManager.getCallState());
        }
    }

    public final class RadioCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            int state = radioPowerState(serviceState);
            Schedulers.getDefault().post(() -> RadioMonitor.this.dispatchRadioPower(state));
        }
    }
}
