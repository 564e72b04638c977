/*
 * Exposes WifiManager queries behind WifiProxy, taking the manager lazily from the application
 * context. Reads of scan results, saved networks, connection info and usable channels are gated on
 * permission checks from Monitor. Most boolean methods pass a minimum SDK level, a fallback value
 * and one WifiManager capability property to getIfMinSdk. isP2pSupported alone uses reflection,
 * controlled by a flag in the companion object.
 */
package device.services

import com.lanberio.util.SdkGuard
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiAvailableChannel
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.eventengine.Monitor
import app.wifi.WifiChannelInfo
import app.wifi.WifiInfoData
import com.lanberio.util.getIfMinSdk
import platform.services.WifiProxy

class WifiService(
    private val context: Context
) : WifiProxy {

    private val wifiManagerLazy = lazy {
        // Using the application context keeps the manager from holding a reference to a
        // shorter-lived context.
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private fun getWifiManager() = wifiManagerLazy.value

    fun getUsableChannels(band: Int, mode: Int): List<WifiChannelInfo> {
        // Below SDK 34, the result is empty and no permission is checked.
        if (!SdkGuard.isSdkAtLeast(34)) return emptyList()
        // Channels are queried only while network usage access is granted. Otherwise the result
        // is empty, the same as when no manager is available.
        if (Monitor.getPermissionChecker().isNetworkUsageGranted()) {
            return getWifiManager()?.getUsableChannels(band, mode)?.map { channel ->
                WifiChannelInfo.fromWifiAvailableChannel(channel)
            } ?: emptyList()
        }
        return emptyList()
    }

    @Suppress("DEPRECATION")
    override fun getConfiguredNetworks(): List<ScanResult> {
        return if (Monitor.getPermissionChecker().isWifiStateGranted()) {
            getWifiManager()?.scanResults ?: emptyList()
        } else {
            emptyList()
        }
    }

    @Suppress("DEPRECATION")
    override fun getScanResults(): List<WifiConfiguration>? {
        // Without the Wi-Fi state permission the list is empty. With it the value is passed through as returned, so callers
        // must still handle null.
        return if (Monitor.getPermissionChecker().isWifiStateGranted()) {
            getWifiManager()?.configuredNetworks
        } else {
            emptyList()
        }
    }

    override fun setSoftApEnabled(subscriptionId: Int, enabled: Boolean): Boolean {
        // Needs phone state access; on SDK 31 and up, it only queries whether carrier network
        // offload is enabled for the subscription, passing enabled as the second argument, and
        // changes nothing.
        return if (Monitor.getPermissionChecker().isPhoneStateGranted()) {
            getWifiManager().getIfMinSdk(31, false) {
                isCarrierNetworkOffloadEnabled(subscriptionId, enabled)
            }
        } else {
            false
        }
    }

    override fun is5GhzSupported(): Boolean {
        return getWifiManager().getIfMinSdk(29, false) {
            isWpa3SaeSupported
        }
    }

    override fun isEnhancedOpenSupported(): Boolean {
        return getWifiManager().getIfMinSdk(21, false) {
            isTdlsSupported
        }
    }

    override fun isTdlsSupported(): Boolean {
        return getWifiManager().getIfMinSdk(31, false) {
            is60GHzBandSupported
        }
    }

    override fun isScanThrottled(): Boolean {
        // Unlike the other capability checks, the fallback here is true.
        return getWifiManager().getIfMinSdk(31, true) {
            is24GHzBandSupported
        }
    }

    override fun isWpa3Supported(): Boolean {
        return getWifiManager().getIfMinSdk(31, false) {
            isWpa3SaePublicKeySupported
        }
    }

    override fun isScanAlwaysAvailable(): Boolean {
        return getWifiManager().getIfMinSdk(34, false) {
            isTlsV13Supported
        }
    }

    override fun isVerboseLoggingEnabled(): Boolean {
        return getWifiManager().getIfMinSdk(23, false) {
            is5GHzBandSupported
        }
    }

    override fun isWifiApEnabled(): Boolean {
        return getWifiManager().getIfMinSdk(31, false) {
            isWpa3SaeH2eSupported
        }
    }

    override fun isP2pSupported(): Boolean {
        // Reflection is tried only on SDK 26 or lower, and only while no earlier attempt has
        // failed.
        if (!isReflectionAllowed || ServiceLocator.getSdkVersion() > 26) return false
        return try {
            val method = WifiManager::class.java.getDeclaredMethod("isWifiApEnabled")
            // Making the method accessible lets the reflective call reach it even if it is not
            // public.
            method.isAccessible = true
            val result = method.invoke(getWifiManager()) as Boolean
            result
        } catch (e: Exception) {
            // One failure disables the reflective call for every instance for the rest of the
            // process, since the flag is in the companion object.
            isReflectionAllowed = false
            false
        }
    }

    override fun isHotspotEnabled(): Boolean {
        return getWifiManager()?.isWifiEnabled ?: false
    }

    override fun isPasspointEnabled(): Boolean {
        return getWifiManager().getIfMinSdk(30, false) {
            is6GHzBandSupported
        }
    }

    @Suppress("DEPRECATION")
    override fun getConnectionInfo(): WifiInfoData? {
        // Without the Wi-Fi state permission null is returned and no connection info is read.
        if (!Monitor.getPermissionChecker().isWifiStateGranted()) return null
        // A null connectionInfo makes the result null rather than calling WifiInfoData.from.
        return getWifiManager()?.connectionInfo?.run {
            WifiInfoData.from(this)
        }
    }

    override fun isConnected(): Boolean {
        return getWifiManager().getIfMinSdk(34, false) {
            isDualBandSimultaneousSupported
        }
    }

    override fun isWifiEnabled(): Boolean {
        return getWifiManager().getIfMinSdk(34, false) {
            isTidToLinkMappingNegotiationSupported
        }
    }

    override fun getWifiState(): Int {
        // 4 is WIFI_STATE_UNKNOWN
        return getWifiManager()?.wifiState ?: 4
    }

    // Channel width of the usable station-mode channel on the given frequency, or -1
    override fun getSignalLevel(frequencyMhz: Int): Int {
        // Example: below SDK 34, or without network usage access, the channel list is empty, so
        // any frequency gives -1.
        return getUsableChannels(15, WifiAvailableChannel.OP_MODE_STA)
            .find { channelInfo -> channelInfo.getFrequencyMhz() == frequencyMhz }
            ?.getChannelWidth() ?: -1
    }

    override fun isSupplicantConnected(): Boolean {
        return getWifiManager().getIfMinSdk(34, false) {
            isTlsMinimumVersionSupported
        }
    }

    @Suppress("DEPRECATION")
    override fun getDhcpInfo(): DhcpInfo? {
        // Returns the DHCP details without any permission check, unlike the scan and connection
        // methods.
        return getWifiManager()?.dhcpInfo
    }

    companion object {
        /**
         * Starts true and is only ever set to false, in isP2pSupported.
         */
        private var isReflectionAllowed: Boolean = true
    }
}
