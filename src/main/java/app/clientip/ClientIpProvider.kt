/*
 * Keeps a masked form of this device's client IP address, refreshed on request or when the active
 * link's properties change. A ConnectivityManager callback compares each new link snapshot with
 * the last one and starts a refresh when they differ, and refresh starts one for callers. Each
 * refresh checks a feature flag and then runs on the coroutine scope. It passes the endpoint URL
 * to HashUtil.decodeWithMode, parses the returned bytes as JSON, stores the address with a
 * timestamp and reports the outcome to an optional callback. Readers see the address only after
 * masking, and the owner must call unregisterNetworkCallback to stop updates.
 */
package app.clientip

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.os.Build
import android.util.Log
import app.device2.DeviceInfo
import app.eventengine.Monitor
import app.json2.JsonBuilder
import app.permission2.FeatureFlags
import com.lanberio.util.HashUtil
import device.services.NetworkDetails
import device.services.ServiceLocator
import device.services.LinkInfoMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.tracing.Tracer
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

class ClientIpProvider @JvmOverloads constructor(
    private val permissionModule: FeatureFlags,
    private val endpointUrl: String,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {
    /**
     * The code of each trigger is written into the trace extras; for example, a link change gives
     * trigger=1.
     */
    enum class RefreshTrigger(val code: Int) {
        MANUAL(0),
        LINK_PROPERTIES_CHANGED(1)
    }

    /**
     * Unmasked address from the last successful request. It is null until then, so getClientIp
     * returns an empty string.
     */
    private var clientAddress: InetAddress? = null
    /**
     * Set only when a request stores an address, so it stays 0 until the first success.
     */
    var lastUpdateTime = 0L
        private set
    /**
     * The last link snapshot the callback saw, used to skip refreshes when nothing changed. It
     * starts null, so the first callback normally triggers a refresh.
     */
    private var linkSnapshot: NetworkDetails? = null

    fun interface ResultCallback {
        fun onResult(success: Boolean)
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            val snapshot = LinkInfoMapper.toLinkInfo(linkProperties)
            // Snapshots are compared with equals, so only a change in the mapped link data starts
            // a refresh. The snapshot is stored after the refresh is launched, and the request
            // itself runs asynchronously.
            if (snapshot != linkSnapshot) {
                refreshClientIp(
                    RefreshTrigger.LINK_PROPERTIES_CHANGED
                )
                linkSnapshot = snapshot
            }
        }
    }

    /**
     * Registration happens on construction, so each instance receives link changes until
     * unregisterNetworkCallback removes the same callback object.
     */
    init {
        if (ServiceLocator.isAtLeast(Build.VERSION_CODES.N)) {
            ServiceLocator.getConnectivity().registerCallback(networkCallback)
        }
    }

    fun refresh(callback: ResultCallback?) {
        refreshClientIp(RefreshTrigger.MANUAL, callback)
    }

    private fun refreshClientIp(
        trigger: RefreshTrigger,
        callback: ResultCallback? = null
    ) {
        // When disabled, the callback gets false at once on the caller's thread, while an enabled
        // refresh reports from the coroutine scope's thread.
        if (!permissionModule.isClientIpEnabled) {
            Log.w(
                "ClientIpProvider",
                "refreshClientIp: provider is disabled in permission module."
            )
            callback?.onResult(false)
            return
        }
        // The start time is taken before launch, so the trace covers queueing as well as the
        // request.
        val start = Tracer.now()
        coroutineScope.launch {
            val result = requestClientIpAddress()
            callback?.onResult(result)
            // The extras are built after the request, so they show the address it stored, or the
            // previous one if it failed.
            val extras = "ip=$clientAddress;trigger=${trigger.code}"
            Tracer.trace(
                "ClientIpProvider",
                "refreshClientIp",
                extras,
                start,
                Tracer.now()
            )
        }
    }

    /**
     * Uses the same version check as init, so unregistration only happens where registration did.
     */
    fun unregisterNetworkCallback() {
        if (ServiceLocator.isAtLeast(Build.VERSION_CODES.N)) {
            ServiceLocator.getConnectivity().unregisterCallback(networkCallback)
        }
    }

    /**
     * IPv4 keeps its first three bytes and IPv6 its first six. Null or any other address type
     * gives an empty string.
     */
    fun formatAddress(ipAddress: InetAddress?): String {
        return when (ipAddress) {
            is Inet4Address -> maskAddress(ipAddress)
            is Inet6Address -> maskAddress(ipAddress, 10)
            else -> ""
        }
    }

    fun getClientIp(): String = formatAddress(clientAddress)

    fun toJson(): JsonBuilder {
        return JsonBuilder()
            .putString("ip", getClientIp())
            .putLong("tsLastUpdate", lastUpdateTime)
    }

    // Zeroes the last dropBytes bytes of the address to anonymize it.
    fun maskAddress(
            ip: InetAddress,
            dropBytes: Int = 1
        ): String {
            // The raw bytes number 4 for IPv4 and 16 for IPv6. A dropBytes larger than that makes
            // the index go out of bounds.
            val bytes = ip.address
            for (x in 1..dropBytes) {
                bytes[bytes.size - x] = 0
            }
            // getByAddress builds the address from the masked bytes without a name lookup, and
            // hostAddress renders it as text.
            return InetAddress.getByAddress(bytes).hostAddress ?: ""
        }

        suspend fun requestClientIpAddress(): Boolean {
            // A blank URL fails at once, without switching dispatchers.
            if (endpointUrl.isBlank()) {
                Log.w(
                    "ClientIpProvider",
                    "requestClientIpAddress: no endpoint URL configured."
                )
                return false
            }
            return withContext(Dispatchers.IO) {
                var ipChanged = false
                try {
                    // The result is asserted non-null, so a null result throws. Like a JSON or
                    // address parse error, it then ends in the catch below and returns false.
                    val response = HashUtil.decodeWithMode(endpointUrl, 1000)!!
                    // An empty result leaves the stored address and timestamp unchanged.
                    if (response.isNotEmpty()) {
                        val ipString = JSONObject(response.decodeToString())
                            .getString("ip")
                        clientAddress = InetAddress.getByName(ipString)
                        lastUpdateTime = DeviceInfo.getCurrentTimeMillis()
                        // True means an address was stored, even if it equals the previous one.
                        ipChanged = true
                    } else {
                        Log.e(
                            "ClientIpProvider",
                            "requestClientIpAddress: request to $endpointUrl failed, no data received."
                        )
                    }
                } catch (error: Exception) {
                    Log.e(
                        "ClientIpProvider",
                        "requestClientIpAddress: request failed. url = $endpointUrl",
                        error
                    )
                    Monitor.logError(error)
                }
                ipChanged
            }
        }
}
