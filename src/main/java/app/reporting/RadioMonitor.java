package app.reporting;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: tells its listeners the radio power state of a subscription (on, or off when
 * the service state is POWER_OFF), each time the service state changes.
 */
public final class RadioMonitor extends TelephonyCallbackMonitor {
    private final RadioCallback callback = new RadioCallback();

    public RadioMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
    }

    @Override
    protected TelephonyCallback getCallback() {
        return this.callback;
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
