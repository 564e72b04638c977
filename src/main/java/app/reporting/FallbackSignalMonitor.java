package app.reporting;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.List;

import cell.CellIdentityInfo;
import cell.CellLocationInfo;
import kotlin.jvm.internal.Intrinsics;
import platform.services.TelephonyProxy;

/**
 * Below API 31: hears a subscription's signal strength and cell location through a
 * PhoneStateListener, and passes them on as SignalMonitor does.
 */
public final class FallbackSignalMonitor extends PhoneStateNotifier {
    private static final int FLAGS = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION;

    public FallbackSignalMonitor(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    @Override
    public void onStart() {
        subscribe(FLAGS);
    }

    @Override
    public void onStop() {
        unsubscribe(FLAGS);
    }

    @Override
    public void onSignalStrengths(SignalStrength signalStrength) {
        super.onSignalStrengths(signalStrength);
        CellIdentityInfo cell = getTelephonyManager().getCellLocation();
        cell.setSubscriptionId(getTelephonyManager().getSubscriptionId());
        for (SignalListener listener : (List<SignalListener>) getListeners()) {
            listener.onSignalStrength(cell, signalStrength.getLevel());
        }
    }

    @Override
    public void onCellLocation(CellLocation location) {
        super.onCellLocation(location);
        CellLocationInfo info = new CellLocationInfo(location);
        info.subscriptionId = getTelephonyManager().getSubscriptionId();
        for (SignalListener listener : (List<SignalListener>) getListeners()) {
            listener.onCellInfo(info, getTelephonyManager().getCallState());
        }
    }
}
