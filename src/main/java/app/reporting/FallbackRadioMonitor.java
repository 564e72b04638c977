package app.reporting;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * Below API 31: the radio power state as RadioMonitor tells it, heard through a
 * PhoneStateListener.
 */
public final class FallbackRadioMonitor extends PhoneStateNotifier {
    public FallbackRadioMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    @Override
    public void onStart() {
        subscribe(PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    public void onStop() {
        unsubscribe(PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    public void onServiceState(ServiceState serviceState) {
        super.onServiceState(serviceState);
        int state = RadioMonitor.radioPowerState(serviceState);
        for (ThermalStatusListener listener : (List<ThermalStatusListener>) getListeners()) {
            listener.onRadioPowerStateChanged(state, getTelephonyManager().getCallState());
        }
    }
}
