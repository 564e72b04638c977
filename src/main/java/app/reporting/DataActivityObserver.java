/*
 * Relays data-connection state changes, received through the PhoneStateListener path, to
 * DataConnectionListener listeners, adding the call state read at delivery time. onStart and
 * onStop subscribe and unsubscribe the LISTEN_DATA_CONNECTION_STATE event on the parent
 * PhoneStateNotifier.
 */
package app.reporting;

import android.telephony.PhoneStateListener;

import java.util.List;

import platform.services.TelephonyProxy;
import kotlin.jvm.internal.Intrinsics;

public class DataActivityObserver extends PhoneStateNotifier {
    public DataActivityObserver(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
    }

    private final void dispatchDataConnection(int data, int network) {
        // Each listener is cast to DataConnectionListener, so a registered listener of any other
        // type throws here. The call state is read again for each listener.
        for (DataConnectionListener listener : (List<DataConnectionListener>) getListeners()) {
            listener.onConnectionStateChanged(
                    data,
                    network,
                    getTelephonyManager().getCallState()
            );
        }
    }

    @Override
    public void onDataConnectionStateWithNetwork(int data, int network) {
        dispatchDataConnection(data, network);
    }

    @Override
    public void onStart() {
        subscribe(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    @Override
    public void onStop() {
        unsubscribe(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }
}
