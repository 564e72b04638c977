/*
 * Wraps a TelephonyManager, which may be null, behind the TelephonyProxy interface. Each query
 * falls back to an empty string, zero, false, null or an empty list when the manager is missing, a
 * Monitor.permissions() check fails or the running API level lacks the call. Most getters choose
 * among platform calls by Build.VERSION.SDK_INT. Older levels reach hidden methods by reflection,
 * and on API 29 and up identifiers need carrier privileges. forSubscription derives
 * per-subscription instances, cell lists pass through registered or recency filters before
 * pickCellInfo matches one to the SIM operator, and network slicing blocks on a latch for its
 * asynchronous answer.
 */
package device.services

import com.lanberio.util.SdkGuard
import android.content.Context
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellLocation
import android.telephony.CellSignalStrength
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.telephony.data.NetworkSlicingConfig
import app.clientip.NetworkOperator
import app.device2.DeviceInfo
import app.device2.NetworkUtils
import app.eventengine.Monitor
import cell.CellIdentityInfo
import com.lanberio.util.ReflectionHelper
import com.lanberio.util.getIfMinSdk
import com.lanberio.util.runIfMinSdk
import ixnebex.work.DirectExecutor
import ixnebex.work.Schedulers
import platform.services.TelephonyProxy
import network.NetworkTypes
import telephony.ServiceStateSnapshot
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The primary constructor is private, so instances come from the Context constructor or from
 * forSubscription. A subscriptionId above -1 sends getNetworkOperator through
 * networkOperatorForSub.
 */
class TelephonyInfoProvider private constructor(
    private val telephonyManager: TelephonyManager?,
    private val subscriptionId: Int
) : TelephonyProxy {

    override fun getSubscriptionId(): Int = subscriptionId

    /**
     * Set once getServiceState catches an exception. It then blocks only the carrier-privilege
     * path for this instance, so a later call can still succeed through the phone-state path. Each
     * instance from forSubscription starts with false.
     */
    private var serviceStateFailed = false

    /**
     * Uses -1 as the subscription id, so getNetworkOperator on this instance skips the
     * per-subscription branch.
     */
    constructor(context: Context) : this(
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager,
        -1
    )

    /**
     * Keeps only cells whose isRegistered() is true, which excludes neighbouring cells. A missing
     * permission or a null list gives an empty result rather than null.
     */
    override fun getRegisteredCellInfos(): List<CellInfo>
        {
            if (!Monitor.permissions().isCellInfoAllowed()) {
                return emptyList()
            }
            val result = telephonyManager?.getAllCellInfo()?.filterNotNull()
            if (result == null) {
                return emptyList()
            }
            val filtered = ArrayList<CellInfo>()
            for (cell in result) {
                if (cell.isRegistered()) {
                    filtered.add(cell)
                }
            }
            return filtered
        }

    override fun getSimOperatorName(): String
            = telephonyManager?.getSimOperatorName() ?: ""

    /**
     * From API 24 the data network type is read behind permission and workaround checks. Below
     * that the legacy getNetworkType is used. Both fall back to the UNKNOWN generation value.
     */
    override fun getNetworkType(): Int
        {
            if (Build.VERSION.SDK_INT >= 24) {
                return dataNetworkTypeOrUnknown()
            }
            return telephonyManager?.getNetworkType() ?: NetworkTypes.NetworkGeneration.UNKNOWN.value
        }

    override fun getNetworkCountryIso(): String
            = telephonyManager?.getNetworkCountryIso() ?: ""

    override fun isRoaming(): Boolean
            = telephonyManager?.isNetworkRoaming() ?: false

    /**
     * getIfMinSdk is given API level 28 and an empty default. A null carrier name inside the block
     * also becomes empty.
     */
    override fun getSimCarrierIdName(): CharSequence
        {
            return getIfMinSdk(telephonyManager, 28, "") {
                this.getSimCarrierIdName() ?: ""
            }
        }

    /**
     * A derived per-subscription instance has subscriptionId 0 or more, so it asks
     * networkOperatorForSub. That helper may call the hidden per-id overload on multi-SIM devices.
     */
    override fun getNetworkOperator(): String
        {
            if (subscriptionId > -1) {
                return networkOperatorForSub(subscriptionId)
            }
            return telephonyManager?.getNetworkOperator() ?: ""
        }

    /**
     * Reached only up to API 26. Above that the empty string is returned without reflection. Any
     * reflection or cast failure is logged and also yields the empty string.
     */
    override fun getMultiSimConfiguration(): String
        {
            if (Build.VERSION.SDK_INT > 26) {
                return ""
            }
            return try {
                val method = TelephonyManager::class.java
                    .getDeclaredMethod("getMultiSimConfiguration")
                method.isAccessible = true
                method.invoke(telephonyManager) as String
            } catch (e: Exception) {
                Monitor.logError(e)
                ""
            }
        }

    override fun getSimCountryIso(): String
            = telephonyManager?.getSimCountryIso() ?: ""

    /**
     * Registration is gated at API 31, and callbacks are delivered on
     * Schedulers.callbackExecutor(). unregisterTelephonyCallback below uses the same gate, so both
     * calls act or neither does.
     */
    override fun registerTelephonyCallback(callback: TelephonyCallback) {
        runIfMinSdk(telephonyManager, 31) {
            this.registerTelephonyCallback(Schedulers.callbackExecutor(), callback)
        }
    }

    override fun unregisterTelephonyCallback(callback: TelephonyCallback) {
        runIfMinSdk(telephonyManager, 31) {
            this.unregisterTelephonyCallback(callback)
        }
    }

    /**
     * From API 26 the identity comes from the registered cell that best matches the SIM operator,
     * with no permission check here. Below that, the deprecated getCellLocation is combined with
     * the network operator code, name and country.
     */
    override fun getCellLocation(): CellIdentityInfo
        {
            if (Build.VERSION.SDK_INT >= 26) {
                return cellIdentityFromSim()
            }
            if (!Monitor.permissions().isCellInfoAllowed()) {
                return CellIdentityInfo()
            }
            val tm: TelephonyManager? = telephonyManager
            var info: CellIdentityInfo? = null
            if (tm != null) {
                val networkOperator = NetworkOperator(NetworkOperator.Type.NETWORK)
                    .setOperatorCode(tm.getNetworkOperator())
                    .setOperatorName(tm.getNetworkOperatorName())
                    .setCountryCode(tm.getNetworkCountryIso())

                info = CellIdentityInfo.fromCellLocation(
                    tm.getCellLocation(),
                    networkOperator
                )
            }
            return info ?: CellIdentityInfo()
        }

    /**
     * On API 31+ the per-subscription call needs phone-state permission or carrier privileges.
     * Otherwise it yields null, which becomes 0, as does a null manager.
     */
    override fun getCallState(): Int
        {
            val state = if (Build.VERSION.SDK_INT >= 31) {
                callStateForSubscription()
            } else {
                telephonyManager?.getCallState()
            }
            return state ?: 0
        }

    /**
     * From API 23 multi-SIM means phoneCount above 1. A dual-slot device reporting 2 gives true.
     */
    override fun isMultiSim(): Boolean
        {
            if (Build.VERSION.SDK_INT >= 23) {
                return phoneCount > 1
            }
            val active = ServiceLocator.getConnectivity().getDefaultNetworkInfo()
            return active?.isAvailable() ?: false
        }

    /**
     * With no manager nothing happens. On API 31+ a cell-info refresh is fired and its result
     * discarded. Earlier levels use the static CellLocation request.
     */
    override fun requestLocationUpdate() {
        telephonyManager ?: return
        if (SdkGuard.isSdkAtLeast(31)) {
            requestCellInfoRefresh()
        } else {
            CellLocation.requestLocationUpdate()
        }
    }

    /**
     * On API 23 the hidden getSubscriberId(int) is used. From 24 a subscription-bound instance
     * answers. Below 23 the result is empty.
     */
    override fun getSubscriberId(slot: Int): String {
        if (Build.VERSION.SDK_INT == 23) {
            return subscriberIdReflective(slot)
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return subscriberIdForSub(slot)
        }
        return if (Build.VERSION.SDK_INT >= 29) subscriberIdForSubPrivileged(slot) else ""
    }

    /**
     * Works only with phone-state permission and at API 26 or lower. It invokes the hidden
     * call(String, String) with Monitor.getNetworkId() as the first argument and the number as the
     * second. Failures are logged, not thrown.
     */
    override fun dial(number: String) {
        if (!Monitor.permissions().isPhoneStateAllowed() || Build.VERSION.SDK_INT > 26) {
            return
        }
        try {
            TelephonyManager::class.java
                .getDeclaredMethod("call", *arrayOf(String::class.java, String::class.java))
                .apply { isAccessible = true }
                .invoke(telephonyManager, Monitor.getNetworkId(), number)
        } catch (e: Exception) {
            Monitor.logError(e)
        }
    }

    /**
     * From API 29 the platform supplies the code directly. Between 23 and 28 it is cut from the
     * slot's IMEI, and below 23 from getDeviceId.
     */
    override fun getTypeAllocationCode(slot: Int): String {
        val sdkInt = Build.VERSION.SDK_INT
        return when {
            sdkInt >= 29 -> rawTypeAllocationCode(slot)
            sdkInt >= 23 -> truncateToTac(getImeiForSlot(slot))
            else -> truncateToTac(deviceId)
        }
    }

    /**
     * Below API 29 the phone-state permission is required, and from 29 carrier privileges are
     * required. Every other case, including a null id, returns the empty string.
     */
    override fun getSubscriberId(): String
        {
            telephonyManager ?: return ""
            val sdkInt = Build.VERSION.SDK_INT
            when {
                sdkInt < 29 && Monitor.permissions().isPhoneStateAllowed() -> {
                    val id = telephonyManager.getSubscriberId()
                    return id ?: ""
                }
                sdkInt >= 29 && hasCarrierPrivileges() -> {
                    val id = telephonyManager.getSubscriberId()
                    return id ?: ""
                }
                else -> return ""
            }
        }

    /**
     * Below API 23 the result is empty. Below 26 with permission the legacy getDeviceId(slot) is
     * used. Up to 28 the permission-gated IMEI/MEID is used, and from 29 the carrier-privileged
     * one.
     */
    override fun getImeiForSlot(slot: Int): String? {
        val tm = telephonyManager ?: return ""

        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt < 23) {
            return ""
        }
        return when {
            sdkInt < 26 && Monitor.permissions().isPhoneStateAllowed() -> tm.getDeviceId(slot)
            sdkInt < 29 -> imeiOrEmpty(slot)
            else -> imeiForPrivileged(slot)
        }
    }

    /**
     * A negative slot, or API below 24, returns this same instance. Otherwise the new instance
     * wraps createForSubscriptionId(slot) and records slot as its subscriptionId.
     */
    override fun forSubscription(slot: Int): TelephonyInfoProvider {
        return if (slot > -1 && Build.VERSION.SDK_INT >= 24) {
            TelephonyInfoProvider(this.telephonyManager?.createForSubscriptionId(slot), slot)
        } else {
            this
        }
    }

    /**
     * Same gate as dial: phone-state permission and API 26 or lower. It then invokes the hidden
     * endCall, logging any failure.
     */
    override fun endCall() {
        if (!Monitor.permissions().isPhoneStateAllowed() || Build.VERSION.SDK_INT > 26) {
            return
        }
        try {
            TelephonyManager::class.java
                .getDeclaredMethod("endCall")
                .apply { isAccessible = true }
                .invoke(telephonyManager)
        } catch (e: Exception) {
            Monitor.logError(e)
        }
    }

    override fun listen(listener: PhoneStateListener, event: Int) {
        telephonyManager?.listen(listener, event)
    }

    /**
     * Gives an empty string when neither phone-state nor SIM-info permission is granted. With
     * permission and a null manager it returns null.
     */
    override fun getDeviceSoftwareVersion(): String?
        {
            if (!Monitor.permissions().isPhoneStateAllowed() && !Monitor.permissions().isSimInfoAllowed()) {
                return ""
            }
            return telephonyManager?.getDeviceSoftwareVersion()
        }

    /**
     * Does nothing below API 29 or without cell-info permission. The platform callback forwards
     * each list unchanged to the caller's callback on the given executor. Errors are logged before
     * the base onError runs.
     */
    fun requestCellInfoUpdate(
        executor: Executor,
        callback: TelephonyProxy.CellInfoCallback
    ) {
        if (Build.VERSION.SDK_INT < 29) {
            return
        }
        if (!Monitor.permissions().isCellInfoAllowed()) {
            return
        }
        try {
            telephonyManager?.requestCellInfoUpdate(
                executor,
                object : TelephonyManager.CellInfoCallback() {
                    override fun onCellInfo(cellInfo: MutableList<CellInfo?>) {
                        callback.onCellInfoChanged(cellInfo)
                    }

                    override fun onError(errorCode: Int, detail: Throwable?) {
                        Monitor.logThrowable(detail)
                        super.onError(errorCode, detail)
                    }
                })
        } catch (e: Exception) {
            Monitor.logError(e)
        }
    }

    /**
     * `&&` binds tighter than `||`, so the workaround check alone also forces an empty snapshot.
     * Either the privileged path (29+, carrier privileges, no earlier failure) or the permission
     * path (26+, phone-state) is enough to query.
     */
    override fun getServiceState(): ServiceStateSnapshot
        {
            val canPeak = Build.VERSION.SDK_INT >= 29 && hasCarrierPrivileges() && !serviceStateFailed
            val canView = Build.VERSION.SDK_INT >= 26 && Monitor.permissions().isPhoneStateAllowed()
            if (!canPeak && !canView || WorkaroundsHolder.INSTANCE.shouldAvoidTelephonyAnr()) {
                return ServiceStateSnapshot.createEmpty()
            }
            try {
                val serviceState = telephonyManager?.getServiceState()
                if (serviceState != null) {
                    return ServiceStateSnapshot(serviceState)
                }
            } catch (th: Exception) {
                Monitor.logError(th)
                // Disables the privileged path for later calls on this instance; the permission
                // path stays available.
                serviceStateFailed = true
            }
            return ServiceStateSnapshot.createEmpty()
        }

    override fun getDataActivity(): Int
            = telephonyManager?.getDataActivity() ?: 0

    /**
     * A null manager or API below 23 counts as one phone. API 30+ reports active modems, and API
     * 23–29 reports getPhoneCount.
     */
    val phoneCount: Int
        get() {
            val tm = telephonyManager
            if (tm != null) {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 30) {
                    return tm.getActiveModemCount()
                }
                if (sdkInt >= 23) {
                    return tm.getPhoneCount()
                }
            }
            return 1
        }

    /**
     * Uses slot 0 as the default slot.
     */
    override fun getTypeAllocationCode(): String
            = getTypeAllocationCode(0)

    override fun getSimOperator(): String
            = telephonyManager?.getSimOperator() ?: ""

    /**
     * The block only runs through getIfMinSdk for API 22 and up; otherwise false is returned.
     */
    override fun hasCarrierPrivileges(): Boolean
        {
            return getIfMinSdk(telephonyManager, 22, false) {
                this.hasCarrierPrivileges()
            }
        }

    override fun isDataEnabled(): Boolean
        {
            return getIfMinSdk(telephonyManager, 26, false) {
                this.isDataEnabled()
            }
        }

    /**
     * The ladder mirrors getImeiForSlot without a slot. Below 26 with permission it uses
     * getDeviceId, up to 28 the permission-gated identifier, and from 29 the carrier-privileged
     * one.
     */
    override fun getDeviceId(): String?
        {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt < 26 && Monitor.permissions().isPhoneStateAllowed()) {
                return telephonyManager?.getDeviceId()
            }
            if (sdkInt < 29) {
                return imeiOrEmpty()
            }
            if (sdkInt >= 29) {
                return imeiForPrivileged()
            }
            return ""
        }

    /**
     * Requires API 29. A null signal strength from the platform becomes an empty list.
     */
    override fun getCellSignalStrengths(): List<CellSignalStrength>
        {
            return getIfMinSdk(telephonyManager, 29, emptyList<CellSignalStrength>()) {
                this.getSignalStrength()?.getCellSignalStrengths() ?: emptyList()
            }
        }

    override fun hasIccCard(): Boolean
            = telephonyManager?.hasIccCard() ?: false

    /**
     * Needs SIM-info permission and API 34. It asks only about the prioritize-latency premium
     * capability.
     */
    override fun isPremiumCapabilityAvailable(): Boolean
        {
            if (!Monitor.permissions().isSimInfoAllowed()) {
                return false
            }
            return getIfMinSdk(telephonyManager, 34, false) {
                this.isPremiumCapabilityAvailableForPurchase(
                    TelephonyManager.PREMIUM_CAPABILITY_PRIORITIZE_LATENCY
                )
            }
        }

    override fun getDataState(): Int
            = telephonyManager?.getDataState() ?: 0

    override fun getSimState(): Int
            = telephonyManager?.getSimState() ?: 0

    override fun getNetworkOperatorName(): String
            = telephonyManager?.getNetworkOperatorName() ?: ""

    /**
     * Without carrier privileges it returns null immediately. The callback runs on
     * Schedulers.backgroundExecutor(), stores the result and releases the latch.
     */
    override fun getNetworkSlicingConfig(): NetworkSlicingConfig?
        {
            if (!hasCarrierPrivileges()) {
                return null
            }
            // If API is below 31 the request is never sent. The latch is then never counted down,
            // so the call waits the full second and returns null.
            val latch = CountDownLatch(1)
            var config: NetworkSlicingConfig? = null
            runIfMinSdk(telephonyManager, 31) {
                this.getNetworkSlicingConfiguration(Schedulers.backgroundExecutor()) { result ->
                    config = result
                    latch.countDown()
                }
            }
            try {
                // waits at most one second for the asynchronous answer
                latch.await(1L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
            }
            // If the wait times out or is interrupted, config is still null unless the callback
            // already ran.
            return config
        }

    override fun getPhoneType(): Int
            = telephonyManager?.getPhoneType() ?: 0

    override fun isSlicingConfigSupported(): Boolean
        {
            return getIfMinSdk(telephonyManager, 31, false) {
                this.isRadioInterfaceCapabilitySupported("CAPABILITY_SLICING_CONFIG_SUPPORTED")
            }
        }

    /**
     * Used only to make the platform refresh its cell data on API 31+. The empty callback drops
     * the fresh list, so readers pick it up later through getAllCellInfo.
     */
    private fun requestCellInfoRefresh() {
        requestCellInfoUpdate(DirectExecutor(), object : TelephonyProxy.CellInfoCallback {
            override fun onCellInfoChanged(cells: MutableList<CellInfo?>) {
            }
        })
    }

    /**
     * Used from API 29. Only cells reported within the last ten seconds of elapsed realtime
     * survive filterRecent.
     */
    private fun cellInfosRecent(): List<CellInfo> {
        if (!Monitor.permissions().isCellInfoAllowed()) {
            return emptyList()
        }
        val cellInfos = telephonyManager?.getAllCellInfo()?.filterNotNull()
        return filterRecent(cellInfos)
    }

    private fun cellInfosAll(): List<CellInfo> {
        if (!Monitor.permissions().isCellInfoAllowed()) {
            return emptyList()
        }
        return telephonyManager?.getAllCellInfo()?.filterNotNull()
            ?: emptyList()
    }

    /**
     * A null return lets getCallState map the no-access case to 0.
     */
    private fun callStateForSubscription(): Int? {
        if (!Monitor.permissions().isPhoneStateAllowed() && !hasCarrierPrivileges()) {
            return null
        }
        return telephonyManager?.getCallStateForSubscription()
    }

    // Calls a TelephonyManager method by name, with the slot as its only argument when one is given.
    private fun invokeTelephonyMethod(name: String?, slot: Int?): String {
        try {
            if (name != null && name.isNotEmpty()) {
                // No manager, or a helper that cannot be built, gives the empty string. The same
                // result comes when no matching method exists, since the code then falls through
                // to the final return.
                val helper = reflectionHelper() ?: return ""
                val method = if (slot == null) {
                    // With no slot the lookup is for a method with no parameters; with a slot, for
                    // one taking a primitive int.
                    helper.findMethod(name, arrayOf<Class<*>>())
                } else {
                    helper.findMethod(
                        name,
                        arrayOf<Class<*>>(Integer.TYPE)
                    )
                }
                if (method != null) {
                    if (slot == null) {
                        return method.invoke(helper.getTarget()) as String
                    }
                    return method.invoke(helper.getTarget(), slot) as String
                }
            }
        } catch (e: Exception) {
            Monitor.logError(e)
        }
        return ""
    }

    /**
     * The hidden per-id overload is used only on multi-SIM devices below API 26. In every other
     * case this returns this manager's own network operator.
     */
    private fun networkOperatorForSub(subId: Int): String {
        if (this.isMultiSim && Build.VERSION.SDK_INT < 26) {
            return invokeTelephonyMethod("getNetworkOperator", subId)
        }
        return telephonyManager?.getNetworkOperator() ?: ""
    }

    /**
     * Combines the registered cells with the SIM operator resolved by NetworkUtils. pickCellInfo
     * returns null when no cell is registered.
     */
    private fun cellIdentityFromSim(): CellIdentityInfo {
        return CellIdentityInfo.fromCellInfo(
            pickCellInfo(
                registeredCellInfos,
                NetworkUtils.resolveSimInfo(
                    this
                )
            )
        )
    }

    private fun dataNetworkTypeOrUnknown(): Int {
        // Because of precedence the gate reads: (no phone-state and no SIM-info and no carrier
        // privileges) or workaround active.
        if (!Monitor.permissions().isPhoneStateAllowed() &&
            !Monitor.permissions().isSimInfoAllowed() &&
            !hasCarrierPrivileges() ||
            WorkaroundsHolder.INSTANCE.shouldAvoidTelephonyAnr()
        ) {
            return NetworkTypes.NetworkGeneration.UNKNOWN.value
        }
        return telephonyManager?.getDataNetworkType() ?: NetworkTypes.NetworkGeneration.UNKNOWN.value
    }

    // CDMA devices report a MEID, all others an IMEI.
    private fun deviceIdentifier(slot: Int?): String {
        // Compares the reported network type with the CDMA value to choose getMeid over getImei. A
        // null slot selects the no-argument overloads, and a null manager or id gives the empty
        // string.
        val id: String?
        val networkGeneration = networkType
        val code = NetworkTypes.NetworkGeneration.CDMA.value
        val manager = telephonyManager
        id = if (networkGeneration == code) {
            if (slot != null) manager?.getMeid(slot) else manager?.getMeid()
        } else {
            if (slot != null) manager?.getImei(slot) else manager?.getImei()
        }
        return id ?: ""
    }

    /**
     * Used up to API 28, where the phone-state permission is required before any identifier is
     * read.
     */
    private fun imeiOrEmpty(slot: Int? = null): String {
        return if (Monitor.permissions().isPhoneStateAllowed())
            deviceIdentifier(
                slot
            )
        else
            ""
    }

    /**
     * Used from API 29, where carrier privileges replace the phone-state permission as the gate.
     */
    private fun imeiForPrivileged(slot: Int? = null): String {
        return if (hasCarrierPrivileges())
            deviceIdentifier(
                slot
            )
        else
            ""
    }

    /**
     * Used only on API 23. It reaches the hidden int overload reflectively, and any failure,
     * including a non-String result, is logged and gives the empty string.
     */
    private fun subscriberIdReflective(subId: Int): String {
        if (telephonyManager != null && Monitor.permissions().isPhoneStateAllowed()) {
            return try {
                val method = TelephonyManager::class.java
                    .getDeclaredMethod("getSubscriberId", Integer.TYPE)
                method.isAccessible = true
                method.invoke(telephonyManager, subId) as String
            } catch (e: Exception) {
                Monitor.logError(e)
                ""
            }
        }
        return ""
    }

    /**
     * Builds a subscription-bound instance and reads its no-argument subscriber id. That read
     * applies its own API-level gates and returns empty if they fail.
     */
    private fun subscriberIdForSub(subId: Int): String {
        return if (telephonyManager != null && Monitor.permissions().isPhoneStateAllowed())
            forSubscription(subId).subscriberId
        else
            ""
    }

    private fun subscriberIdForSubPrivileged(subId: Int): String {
        return if (telephonyManager != null && hasCarrierPrivileges())
            forSubscription(subId).subscriberId
        else
            ""
    }

    private fun rawTypeAllocationCode(slot: Int): String {
        val result = telephonyManager?.getTypeAllocationCode(slot)
        return result ?: ""
    }

    // The type allocation code is made of the first eight digits of the device id.
    private fun truncateToTac(name: String?): String {
        // Whitespace is trimmed before measuring. "123456789012345" gives "12345678", while a
        // seven-character or null id gives the empty string.
        if (name != null) {
            if (name.trim().length >= 8) {
                return name.trim().substring(0, 8)
            }
            return ""
        }
        return ""
    }

    /**
     * A ClassNotFoundException yields null silently. Every other exception is logged before
     * yielding null.
     */
    private fun reflectionHelper(): ReflectionHelper? {
        if (telephonyManager != null) {
            try {
                val cls = TelephonyManager::class.java
                return ReflectionHelper(telephonyManager, cls)
            } catch (e: ClassNotFoundException) {
                return null
            } catch (e: Exception) {
                Monitor.logError(e)
                return null
            }
        }
        return null
    }

    // Prefers the cell that belongs to the SIM operator, otherwise the first one.
    private fun pickCellInfo(
        candidates: List<CellInfo>,
        info: NetworkOperator
    ): CellInfo? {
        // A single candidate is returned without checking its operator. With several, the first
        // whose MCC and MNC both equal the operator's wins.
        if (candidates.isEmpty()) {
            return null
        }
        if (candidates.size == 1) {
            return candidates[0]
        }
        val mcc = info.getMcc()
        val mnc = info.getMnc()
        for (cellInfo in candidates) {
            if (matchesMccMnc(mcc, mnc, cellInfo)) {
                return cellInfo
            }
        }
        // No candidate matched the operator, so the first cell in platform order is used.
        return candidates[0]
    }

    /**
     * Only GSM, WCDMA and LTE cells are compared. Any other cell type, or null, never matches, so
     * such lists fall back to the first candidate.
     */
    private fun matchesMccMnc(mcc: Int, mnc: Int, info: CellInfo?): Boolean {
        if (info == null) {
            return false
        }
        when (info) {
            is CellInfoGsm -> {
                val identity = info.getCellIdentity()
                return (identity.getMcc() == mcc) && identity.getMnc() == mnc
            }

            is CellInfoWcdma -> {
                val identity = info.getCellIdentity()
                return (identity.getMcc() == mcc) && identity.getMnc() == mnc
            }

            is CellInfoLte -> {
                val identity = info.getCellIdentity()
                return (identity.getMcc() == mcc) && identity.getMnc() == mnc
            }

            else -> return false
        }
    }

    /**
     * Below API 29 every non-null cell is returned. From 29 stale entries are dropped through
     * cellInfosRecent.
     */
    override fun getAllCellInfo(): List<CellInfo>
        {
            return if (Build.VERSION.SDK_INT < 29) {
                cellInfosAll()
            } else {
                cellInfosRecent()
            }
        }

    /**
     * Needs phone-state or SIM-info permission. The ENABLED/DISABLED answer is available only from
     * API 29 with a manager, and every other case reports UNKNOWN.
     */
    override fun getDataRoamingState(): NetworkUtils.DataRoamingState
        {
            if (!Monitor.permissions().isPhoneStateAllowed() && !Monitor.permissions().isSimInfoAllowed()) {
                return NetworkUtils.DataRoamingState.UNKNOWN
            }
            val tm = telephonyManager
            if (tm != null && Build.VERSION.SDK_INT >= 29) {
                return if (tm.isDataRoamingEnabled()) {
                    NetworkUtils.DataRoamingState.ENABLED
                } else {
                    NetworkUtils.DataRoamingState.DISABLED
                }
            }
            return NetworkUtils.DataRoamingState.UNKNOWN
        }

    companion object {
        // Keeps only the cells whose timestamp lies within ten seconds before nowMillis.
        fun filterRecent(
            rawCells: List<CellInfo>?,
            nowMillis: Long = DeviceInfo.getElapsedRealtime()
        ): List<CellInfo> {
            // Null and empty input both give an empty list.
            if (rawCells == null || rawCells.isEmpty()) {
                return emptyList()
            }

            // Chosen by ServiceLocator.getSdkVersion() rather than Build. On 31+ the millisecond
            // timestamp is used directly. Earlier the nanosecond getTimeStamp is divided by
            // 1,000,000. With nowMillis 50000 the cutoff is 40000, so 45000 is kept and exactly
            // 40000 is dropped because the comparison is strict.
            val filter: (CellInfo) -> Boolean = if (ServiceLocator.getSdkVersion() >= 31) {
                { cell: CellInfo -> cell.getTimestampMillis() > nowMillis - 10000L }
            } else {
                { cell: CellInfo -> cell.getTimeStamp() / 1000000L > nowMillis - 10000L }
            }

            val out = ArrayList<CellInfo>()
            for (element in rawCells) {
                if (filter(element)) {
                    out.add(element)
                }
            }
            return out
        }
    }
}
