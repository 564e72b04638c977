package app.reporting;

import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: hears a subscription's data activity through a TelephonyCallback and passes
 * it to the Reportable listeners with the call state.
 */
public final class CallMonitor extends ObservableMonitor {
    private final TelephonyProxy telephonyManager;
    private final DataActivityCallback callback = new DataActivityCallback();

    public CallMonitor(TelephonyProxy telephonyManager) {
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

    public final void dispatchDataActivity(int direction) {
        for (Reportable listener : (List<Reportable>) getListeners()) {
            listener.onDataActivity(direction, this.telephonyManager.getCallState());
        }
    }

    public final class DataActivityCallback extends TelephonyCallback implements TelephonyCallback.DataActivityListener {
        @Override
        public void onDataActivity(int direction) {
            Schedulers.getDefault().post(() -> CallMonitor.this.dispatchDataActivity(direction));
        }
    }
}
