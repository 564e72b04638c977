package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.eventengine.Monitor;

/**
 * The kind of the device's active (default) network, read from the ConnectivityManager when
 * asked.
 */
public final class NetworkInfo {
    public enum NetworkType {
        UNKNOWN,
        NONE,
        MOBILE,
        WIFI,
        ETHERNET,
        OTHER
    }

    /** The active network's kind: NONE without one, UNKNOWN when it cannot be read. */
    public NetworkType getNetworkType() {
        Context context = Monitor.getAppContext();
        ConnectivityManager manager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (manager == null) {
            return NetworkType.UNKNOWN;
        }
        try {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            if (capabilities == null) {
                return NetworkType.NONE;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.WIFI;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.MOBILE;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkType.ETHERNET;
            }
            return NetworkType.OTHER;
        } catch (Exception e) {
            Monitor.logError(e);
            return NetworkType.UNKNOWN;
        }
    }
}
