/*
 * Subscribes to LISTEN_DATA_ACTIVITY while started and passes each data-activity direction,
 * together with the current call state, to Reportable listeners.
 */
package app.reporting;

import android.telephony.PhoneStateListener;

import java.util.Iterator;

import platform.services.TelephonyProxy;
import kotlin.jvm.internal.Intrinsics;

public final class SignalStrengthObserver extends PhoneStateNotifier {
    public SignalStrengthObserver(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    private final void dispatchSignalStrength(int data) {
        // Each listener is cast to Reportable only when the loop reaches it. A listener of another
        // type throws mid-loop, after the earlier listeners have already been notified.
        Iterator iterator = getListeners().iterator();
        while (iterator.hasNext()) {
            ((Reportable) iterator.next())
                    .onDataActivity(data, getTelephonyManager().getCallState());
        }
    }

    @Override
    public void onStart() {
        subscribe(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    @Override
    public void onStop() {
        unsubscribe(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    @Override
    public void onDataActivity2(int direction) {
        // The parent's handler runs before any listener is notified.
        super.onDataActivity2(direction);
        dispatchSignalStrength(direction);
    }
}
