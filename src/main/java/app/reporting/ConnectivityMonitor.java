package app.reporting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.List;

import app.eventengine.Monitor;
import kotlin.jvm.internal.Intrinsics;

/**
 * API 36 and above: tells its NetworkStateListeners about network changes heard through a
 * ConnectivityManager network callback (a network came up, changed or was lost).
 */
public final class ConnectivityMonitor extends ObservableMonitor {
    private final Context context;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            ConnectivityMonitor.this.dispatchNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            ConnectivityMonitor.this.dispatchNetwork(network);
        }
    };

    public ConnectivityMonitor(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onStart() {
        try {
            ConnectivityManager manager = manager();
            if (manager != null) {
                manager.registerNetworkCallback(new NetworkRequest.Builder().build(), this.callback);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public void onStop() {
        try {
            ConnectivityManager manager = manager();
            if (manager != null) {
                manager.unregisterNetworkCallback(this.callback);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    final void dispatchNetwork(Network network) {
        ConnectivityManager manager = manager();
        NetworkInfo info = manager != null ? manager.getNetworkInfo(network) : null;
        for (NetworkStateListener listener : (List<NetworkStateListener>) getListeners()) {
            listener.onNetworkChanged(info);
        }
    }
}
