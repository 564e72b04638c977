/*
 * Callback that receives the network type after it changes.
 */
package app.reporting;

import app.network.NetworkInfo;

public interface NetworkTypeListener {
    public void onNetworkTypeChanged(NetworkInfo.NetworkType networkType);
}
