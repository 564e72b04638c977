/*
 * Reads SIM subscription data and the default voice and data subscription ids through
 * SubscriptionProxy. Depending on the Android version, it uses either public SubscriptionManager
 * calls or, on old releases, a reflective helper. Listener changes and the full active list
 * require the phone-state grant or carrier privileges. Without them, the list falls back to the
 * default voice and data subscriptions. Failures are logged through Monitor and become -1 or an
 * empty list.
 */
package device.services

import android.content.Context
import android.os.Build
import subscriptions.SubscriptionInfo
import android.telephony.SubscriptionManager
import androidx.annotation.RequiresApi
import app.eventengine.Monitor
import app.subscription.SubscriptionMapper
import com.lanberio.util.ReflectionHelper
import com.lanberio.util.SdkGuard
import platform.services.SubscriptionProxy

internal class SimSubscriptionProvider(private val context: Context) : SubscriptionProxy {

    /**
     * Built only when SdkGuard.isSdkAtMost(M) holds, since the default-id lookups use it only
     * below N. A construction failure is logged and leaves it null, which makes those lookups
     * return -1.
     */
    private val reflector: ReflectionHelper? by lazy {
        if (SdkGuard.isSdkAtMost(Build.VERSION_CODES.M)) {
            try {
                ReflectionHelper(
                    Any(),
                    SubscriptionManager::class.java
                )
            } catch (e: Throwable) {
                Monitor.logThrowable(e)
                null
            }
        } else {
            null
        }
    }

    /**
     * SubscriptionManager exists from API 22, so below that this stays null and each caller's safe
     * call yields its fallback.
     */
    private val subscriptionManager: SubscriptionManager? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        } else {
            null
        }
    }

    /**
     * Without the phone-state grant or carrier privileges the listener is not added. Removal
     * applies the same check.
     */
    override fun addSubscriptionsListener(listener: SubscriptionManager.OnSubscriptionsChangedListener) {
        try {
            if (Monitor.getPermissionChecker().isPhoneStateGranted() || ServiceLocator.getTelephony().hasCarrierPrivileges()) {
                subscriptionManager?.addOnSubscriptionsChangedListener(listener)
            }
        } catch (e: Exception) {
            Monitor.logError(e)
        }
    }

    override fun getDefaultVoiceSubscriptionId(): Int {
        try {
            // The version comes from ServiceLocator rather than Build. Below N, the hidden
            // getDefaultVoiceSubId is invoked by name, and a null or non-Int result becomes -1.
            return if (ServiceLocator.getSdkVersion() >= Build.VERSION_CODES.N) {
                SubscriptionManager.getDefaultVoiceSubscriptionId()
            } else {
                (reflector?.invoke(
                    "getDefaultVoiceSubId",
                    subscriptionManager
                ) as? Int) ?: INVALID_ID
            }
        } catch (e: Exception) {
            Monitor.logError(e)
            return INVALID_ID
        }
    }

    override fun getActiveSubscriptionInfoList(): List<SubscriptionInfo?> {
        try {
            if (Monitor.getPermissionChecker().isPhoneStateGranted() || ServiceLocator.getTelephony().hasCarrierPrivileges()) {
                return subscriptionManager?.activeSubscriptionInfoList?.map {
                    SubscriptionMapper.fromInfo(it)
                } ?: emptyList()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return getDefaultSubscriptions()
            }
        } catch (e: Exception) {
            Monitor.logError(e)
        }
        return emptyList()
    }

    override fun getCarrierName(): String {
        // Maps the maximum active subscription count to a label; for example, 2 gives "DSDSA", and
        // 0 from a null manager gives "UNKNOWN".
        return when (getMaxActiveSubscriptionCount()) {
            1 -> "DSS"
            2 -> "DSDSA"
            3 -> "TSTS"
            else -> "UNKNOWN"
        }
    }

    fun getMaxActiveSubscriptionCount(): Int {
        return subscriptionManager?.activeSubscriptionInfoCountMax ?: 0
    }

    override fun getDefaultDataSubscriptionId(): Int {
        try {
            // Uses the same version split as the voice lookup, with getDefaultDataSubId invoked
            // below N.
            return if (ServiceLocator.getSdkVersion() >= Build.VERSION_CODES.N) {
                SubscriptionManager.getDefaultDataSubscriptionId()
            } else {
                (reflector?.invoke(
                    "getDefaultDataSubId",
                    subscriptionManager
                ) as? Int) ?: INVALID_ID
            }
        } catch (e: Exception) {
            Monitor.logError(e)
            return INVALID_ID
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun getDefaultSubscriptions(): List<SubscriptionInfo?> {
        return listOf(
            SubscriptionManager.getDefaultVoiceSubscriptionId(),
            SubscriptionManager.getDefaultDataSubscriptionId()
        ).map {
            SubscriptionMapper.fromSlot(
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    SubscriptionManager.getSlotIndex(it)
                } else {
                    -1
                }, it
            )
        }
    }

    override fun removeSubscriptionsListener(listener: SubscriptionManager.OnSubscriptionsChangedListener) {
        try {
            if (Monitor.getPermissionChecker().isPhoneStateGranted() || ServiceLocator.getTelephony().hasCarrierPrivileges()) {
                subscriptionManager?.removeOnSubscriptionsChangedListener(listener)
            }
        } catch (e: Exception) {
            Monitor.logError(e)
        }
    }

    private companion object {

        private const val INVALID_ID = -1
    }
}
