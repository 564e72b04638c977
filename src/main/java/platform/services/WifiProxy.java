/*
 * Interface over Wi-Fi state: enabled, connected, hotspot, supplicant and scanning flags, and
 * support for 5 GHz, P2P, WPA3, TDLS and Enhanced Open. It also gives configured networks, scan
 * results, and connection and DHCP info. getSignalLevel takes a frequency in MHz, and
 * setSoftApEnabled switches the soft AP for a subscription.
 */
package platform.services;

import android.net.DhcpInfo;

import app.wifi.WifiInfoData;

import java.util.List;

public interface WifiProxy {

    boolean isWifiEnabled();

    boolean isScanAlwaysAvailable();

    boolean isWifiApEnabled();

    boolean isPasspointEnabled();

    boolean isConnected();

    int getWifiState();

    List getConfiguredNetworks();

    boolean is5GhzSupported();

    boolean isP2pSupported();

    boolean isWpa3Supported();

    List getScanResults();

    boolean isTdlsSupported();

    int getSignalLevel(int frequencyMhz);

    boolean isEnhancedOpenSupported();

    boolean isHotspotEnabled();

    WifiInfoData getConnectionInfo();

    boolean isVerboseLoggingEnabled();

    boolean setSoftApEnabled(int subscriptionId, boolean enabled);

    boolean isScanThrottled();

    DhcpInfo getDhcpInfo();

    boolean isSupplicantConnected();
}
