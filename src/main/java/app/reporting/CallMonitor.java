package app.reporting;

import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: hears a subscription's data activity through a TelephonyCallback and passes
 * it to the Reportable listeners with the call state.
 */
public final class CallMonitor extends TelephonyCallbackMonitor {
    private final DataActivityCallback callback = new DataActivityCallback();

    public CallMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
    }

    @Override
    protected TelephonyCallback getCallback() {
        return this.callback;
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
