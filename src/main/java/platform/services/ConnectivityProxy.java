/*
 * Interface over connectivity queries: the active network and its type, all networks, per-network
 * info, capabilities and details, the default network info, metering, and the background
 * restriction status. Network callbacks go in through registerCallback and out through
 * unregisterCallback, both taking the same NetworkCallback type.
 */
package platform.services;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import device.services.ConnectivityReader;
import device.services.NetworkDetails;

public interface ConnectivityProxy {

    NetworkCapabilities getCapabilities(Network network);

    int getActiveNetworkType();

    String[] getNetworkNames();

    Network getActiveNetwork();

    ConnectivityReader.RestrictBackgroundStatus getLinkState();

    NetworkInfo getNetworkInfo(Network network);

    Network[] getAllNetworks();

    void registerCallback(ConnectivityManager.NetworkCallback networkCallback);

    boolean isActiveNetworkMetered();

    NetworkDetails getNetworkDetails(Network network);

    NetworkInfo getDefaultNetworkInfo();

    void unregisterCallback(ConnectivityManager.NetworkCallback networkCallback);
}
