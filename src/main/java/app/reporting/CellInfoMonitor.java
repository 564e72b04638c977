package app.reporting;

import android.telephony.CellInfo;
import android.telephony.TelephonyCallback;

import java.util.List;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import platform.services.TelephonyProxy;

/**
 * API 31 and above: hears a subscription's cell infos through a TelephonyCallback and passes them
 * to the CellInfoListeners with the call state. Registers only with the cell-info permission.
 */
public final class CellInfoMonitor extends TelephonyCallbackMonitor {
    private final CellInfoCallback callback = new CellInfoCallback();

    public CellInfoMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
    }

    @Override
    protected TelephonyCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onStart() {
        if (!Monitor.permissions().isCellInfoAllowed()) {
            return;
        }
        super.onStart();
    }

    public final void dispatchCellInfo(List cellInfos) {
        for (CellInfoListener listener : (List<CellInfoListener>) getListeners()) {
            listener.onCellInfoChanged(cellInfos, this.telephonyManager.getCallState());
        }
    }

    public final class CellInfoCallback extends TelephonyCallback implements TelephonyCallback.CellInfoListener {
        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfos) {
            Schedulers.getDefault().post(() -> CellInfoMonitor.this.dispatchCellInfo(cellInfos));
        }
    }
}
