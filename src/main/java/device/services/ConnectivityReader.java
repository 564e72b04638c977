package device.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.eventengine.Monitor;
import platform.services.ConnectivityProxy;

/**
 * ConnectivityProxy over the platform ConnectivityManager. Reads that fail are logged and give an
 * empty result.
 */
public final class ConnectivityReader implements ConnectivityProxy {

    /** ConnectivityManager.getRestrictBackgroundStatus, by its value. */
    public enum RestrictBackgroundStatus {
        UNKNOWN(-1),
        DISABLED(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED),
        WHITELISTED(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED),
        ENABLED(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        private final int value;

        RestrictBackgroundStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static RestrictBackgroundStatus fromValue(int value) {
            for (RestrictBackgroundStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    private final Context context;

    public ConnectivityReader(Context context) {
        this.context = context;
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public NetworkCapabilities getCapabilities(Network network) {
        try {
            ConnectivityManager manager = manager();
            return manager != null && network != null ? manager.getNetworkCapabilities(network) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    /** The active network's ConnectivityManager.TYPE_*, -1 without one. */
    @Override
    public int getActiveNetworkType() {
        NetworkInfo info = getDefaultNetworkInfo();
        return info != null ? info.getType() : -1;
    }

    /** The type names of all networks. */
    @Override
    public String[] getNetworkNames() {
        Network[] networks = getAllNetworks();
        String[] names = new String[networks.length];
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo info = getNetworkInfo(networks[i]);
            names[i] = info != null ? info.getTypeName() : "";
        }
        return names;
    }

    @Override
    public Network getActiveNetwork() {
        try {
            ConnectivityManager manager = manager();
            return manager != null ? manager.getActiveNetwork() : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public RestrictBackgroundStatus getLinkState() {
        try {
            ConnectivityManager manager = manager();
            return manager != null ? RestrictBackgroundStatus.fromValue(manager.getRestrictBackgroundStatus()) : RestrictBackgroundStatus.UNKNOWN;
        } catch (Exception e) {
            Monitor.logError(e);
            return RestrictBackgroundStatus.UNKNOWN;
        }
    }

    @Override
    public NetworkInfo getNetworkInfo(Network network) {
        try {
            ConnectivityManager manager = manager();
            return manager != null && network != null ? manager.getNetworkInfo(network) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public Network[] getAllNetworks() {
        try {
            ConnectivityManager manager = manager();
            return manager != null ? manager.getAllNetworks() : new Network[0];
        } catch (Exception e) {
            Monitor.logError(e);
            return new Network[0];
        }
    }

    @Override
    public void registerCallback(ConnectivityManager.NetworkCallback networkCallback) {
        try {
            ConnectivityManager manager = manager();
            if (manager != null) {
                manager.registerDefaultNetworkCallback(networkCallback);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public boolean isActiveNetworkMetered() {
        ConnectivityManager manager = manager();
        return manager != null && manager.isActiveNetworkMetered();
    }

    @Override
    public NetworkDetails getNetworkDetails(Network network) {
        try {
            ConnectivityManager manager = manager();
            LinkProperties properties = manager != null && network != null ? manager.getLinkProperties(network) : null;
            return properties != null ? LinkInfoMapper.toLinkInfo(properties) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public NetworkInfo getDefaultNetworkInfo() {
        try {
            ConnectivityManager manager = manager();
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public void unregisterCallback(ConnectivityManager.NetworkCallback networkCallback) {
        try {
            ConnectivityManager manager = manager();
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
        } catch (IllegalArgumentException e) {
            // not registered
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
