/*
 * Delivers data-connection state changes through the TelephonyCallback API. A single
 * DataConnectionCallback is registered on the proxy in onStart and removed in onStop. Each
 * callback it receives is passed to every DataConnectionListener listener together with the
 * current call state.
 */
package app.reporting;

import android.telephony.TelephonyCallback;

import java.util.List;

import platform.services.TelephonyProxy;
import kotlin.jvm.internal.Intrinsics;

public class DataConnectionObserver extends PhoneStateNotifier {
    /**
     * One instance serves the observer's whole life, so onStop unregisters the same object that
     * onStart registered.
     */
    private final DataConnectionCallback callback;

    public DataConnectionObserver(TelephonyProxy telephonyManager) {
        super(telephonyManager);
        Intrinsics.checkNotNullParameter(telephonyManager, "telephonyManager");
        this.callback = new DataConnectionCallback();
    }

    public final void dispatchDataConnection(int data, int network) {
        // getCallState is queried once per listener, so listeners in one dispatch can see
        // different values if the call state changes during the loop.
        for (DataConnectionListener listener : (List<DataConnectionListener>) getListeners()) {
            listener.onConnectionStateChanged(
                    data,
                    network,
                    getTelephonyManager().getCallState()
            );
        }
    }

    @Override
    public void onStart() {
        getTelephonyManager().registerTelephonyCallback(callback);
    }

    @Override
    public void onStop() {
        getTelephonyManager().unregisterTelephonyCallback(callback);
    }


    /**
     * Declared as an inner (non-static) class so it can forward each callback to the enclosing
     * observer's listeners.
     */
    public final class DataConnectionCallback extends TelephonyCallback implements TelephonyCallback.DataConnectionStateListener {
        @Override
        public void onDataConnectionStateChanged(int data, int network) {
            DataConnectionObserver.this.dispatchDataConnection(data, network);
        }
    }
}
