package app.reporting;

import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import cell.CellIdentityInfo;
import cell.CellLocationInfo;
import ixnebex.work.Schedulers;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: hears a subscription's signal strength and cell location through a
 * TelephonyCallback. SignalListeners get the serving cell with the signal level, and the cell
 * location with the call state.
 */
public final class SignalMonitor extends TelephonyCallbackMonitor {
    private final SignalCallback callback = new SignalCallback();

    public SignalMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
    }

    @Override
    protected TelephonyCallback getCallback() {
        return this.callback;
    }

    public final void dispatchSignalStrength(SignalStrength signalStrength) {
        CellIdentityInfo cell = this.telephonyManager.getCellLocation();
        cell.setSubscriptionId(this.telephonyManager.getSubscriptionId());
        for (SignalListener listener : (List<SignalListener>) getListeners()) {
            listener.onSignalStrength(cell, signalStrength.getLevel());
        }
    }

    public final void dispatchCellLocation(CellLocation location) {
        CellLocationInfo info = new CellLocationInfo(location);
        info.subscriptionId = this.telephonyManager.getSubscriptionId();
        for (SignalListener listener : (List<SignalListener>) getListeners()) {
            listener.onCellInfo(info, this.telephonyManager.getCallState());
        }
    }

    public final class SignalCallback extends TelephonyCallback
            implements TelephonyCallback.SignalStrengthsListener, TelephonyCallback.CellLocationListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            Schedulers.getDefault().post(() -> SignalMonitor.this.dispatchSignalStrength(signalStrength));
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            Schedulers.getDefault().post(() -> SignalMonitor.this.dispatchCellLocation(location));
        }
    }
}
