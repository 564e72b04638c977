package app.reporting;

import android.telephony.PhoneStateListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * Below API 31: hears a subscription's cell infos through a PhoneStateListener and passes them to
 * the CellInfoListeners with the call state.
 */
public final class DataMonitor extends PhoneStateNotifier {
    public DataMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    @Override
    public void onStart() {
        subscribe(PhoneStateListener.LISTEN_CELL_INFO);
    }

    @Override
    public void onStop() {
        unsubscribe(PhoneStateListener.LISTEN_CELL_INFO);
    }

    @Override
    public void onCellInfo(List cellInfo) {
        super.onCellInfo(cellInfo);
        for (CellInfoListener listener : (List<CellInfoListener>) getListeners()) {
            listener.onCellInfoChanged(cellInfo, getTelephonyManager().getCallState());
        }
    }
}
