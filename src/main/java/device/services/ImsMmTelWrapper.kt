/*
 * Adapts ImsMmTelManager to ImsServiceProxy for one subscription, covering IMS MMTEL setting reads
 * and callback registration. Every call first reads the imsMmTelManager property, whose getter
 * builds the manager on demand from the IMS system service. It then passes that manager, a
 * condition of SDK level plus the SdkGuard feature flag, and for reads a fallback value, to
 * SdkGuard. A wrapper keeps the subscription id it was built with, and createForSubscription is
 * how a caller gets one bound to another id.
 */
package device.services

import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.ims.ImsManager
import android.telephony.ims.ImsMmTelManager
import android.telephony.ims.RegistrationManager
import androidx.annotation.RequiresApi
import app.eventengine.Monitor
import com.lanberio.util.SdkGuard
import platform.services.ImsServiceProxy
import java.util.concurrent.Executor

/**
 * The default subscriptionId of -1 is not a valid subscription id, so a wrapper built without an
 * id never obtains a manager and every call sees null.
 */
internal class ImsMmTelWrapper(private val context: Context, private val subscriptionId: Int = -1) :
    ImsServiceProxy {

    @RequiresApi(Build.VERSION_CODES.R)
    private var imsMmTelManager: ImsMmTelManager? = null
        get() {
            // Once created, the manager is cached in the backing field. While the field is null
            // (SDK below R, an invalid id, or a failed lookup), each access tries again, so a
            // failing lookup is retried and logged on every call.
            if (field == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (SubscriptionManager.isValidSubscriptionId(subscriptionId)) {
                    field = createImsMmTelManager(subscriptionId)
                }
            }
            return field
        }

    /**
     * Returns a fresh wrapper bound to subscriptionId; the receiver's cached manager is not reused
     * by it.
     */
    override fun createForSubscription(context: Context, subscriptionId: Int) =
        ImsMmTelWrapper(context, subscriptionId)

    /**
     * Registration uses the same condition (Android R plus the feature flag) as
     * unregisterCapabilityCallback, so when the condition is false both sides are skipped
     * together.
     */
    override fun registerCapabilityCallback(executor: Executor, callback: ImsMmTelManager.CapabilityCallback) {
        SdkGuard.runIf<ImsMmTelManager>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled()
        ) {
            it.registerMmTelCapabilityCallback(executor, callback)
        }
    }

    override fun registerImsRegistrationCallback(executor: Executor, callback: RegistrationManager.RegistrationCallback) {
    	SdkGuard.runIf<ImsMmTelManager>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled()
        ) {
            it.registerImsRegistrationCallback(executor, callback)
        }
    }

    override fun unregisterImsRegistrationCallback(callback: RegistrationManager.RegistrationCallback) {
    	SdkGuard.runIf<ImsMmTelManager>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled()
        ) {
            it.unregisterImsRegistrationCallback(callback)
        }
    }

    /**
     * Reads the manager's Wi-Fi calling mode setting; -1 is the fallback passed to SdkGuard.
     */
    override fun getRegistrationTech(): Int {
        return SdkGuard.valueIf<ImsMmTelManager, Int>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            -1
        ) { it.voWiFiModeSetting }.toInt()
    }

    /**
     * Gated on Android S rather than R because isCrossSimCallingEnabled was added to
     * ImsMmTelManager in API 31; false is the fallback.
     */
    override fun isCrossSimEnabled(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.S) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isCrossSimCallingEnabled }
    }

    /**
     * Reads the manager's advanced calling setting.
     */
    override fun isImsAvailable(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isAdvancedCallingSettingEnabled }
    }

    /**
     * Reads the manager's TTY-over-VoLTE setting.
     */
    override fun isVolteEnabled(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isTtyOverVolteEnabled }
    }

    /**
     * Reads the manager's Wi-Fi calling roaming setting.
     */
    override fun isVowifiEnabled(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isVoWiFiRoamingSettingEnabled }
    }

    /**
     * Reads the manager's video telephony setting.
     */
    override fun isVtEnabled(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isVtSettingEnabled }
    }

    /**
     * Reads the manager's Wi-Fi calling setting.
     */
    override fun isWifiCallingEnabled(): Boolean {
        return SdkGuard.valueIf<ImsMmTelManager, Boolean>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled(),
            false
        ) { it.isVoWiFiSettingEnabled }
    }

    override fun unregisterCapabilityCallback(callback: ImsMmTelManager.CapabilityCallback) {
        SdkGuard.runIf<ImsMmTelManager>(
            imsMmTelManager,
            SdkGuard.isSdkAtLeast(Build.VERSION_CODES.R) && SdkGuard.isFeatureEnabled()
        ) {
            it.unregisterMmTelCapabilityCallback(callback)
        }
    }

    /**
     * getImsMmTelManager throws IllegalArgumentException for an invalid subscription id. Any
     * exception is logged and null is returned, which leaves the getter's field empty so the next
     * access retries.
     */
    private fun createImsMmTelManager(subscriptionId: Int): ImsMmTelManager? {
        return try {
            val imsManager = context.getSystemService(Context.TELEPHONY_IMS_SERVICE) as ImsManager
            imsManager.getImsMmTelManager(subscriptionId)
        } catch (e: Exception) {
            Monitor.logError(e)
            null
        }
    }

}
