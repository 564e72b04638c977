/*
 * Answers power, idle, standby and thermal queries through PowerManagerProxy by reading a
 * PowerManager fetched lazily from the context. Each query uses a safe call on that manager and
 * reports false, -1, null or ThermalStatus.UNKNOWN when the manager is null or the running Android
 * version lacks the API. Light idle mode is read directly on Android T and later, and through
 * reflection before that.
 */
package device.services

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.annotation.RequiresApi
import app.battery.ThermalStatus
import app.eventengine.Monitor
import com.lanberio.util.SdkGuard
import platform.services.PowerManagerProxy

internal class PowerStateProvider(private val context: Context) : PowerManagerProxy {

    private val powerManager: PowerManager? by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    override fun newWakeLock(levelAndFlags: Int, tag: String): PowerManager.WakeLock? {
        return powerManager?.newWakeLock(levelAndFlags, tag)
    }

    override fun isBatterySaver(): Boolean {
        return powerManager?.isPowerSaveMode ?: false
    }

    override fun isDeviceIdle(): Boolean {
        return powerManager?.isDeviceIdleMode ?: false
    }

    override fun isIgnoringBatteryOptimizations(packageName: String): Boolean {
        return powerManager?.isIgnoringBatteryOptimizations(packageName) == true
    }

    @Suppress("DEPRECATION")
    override fun isScreenOn(): Boolean =
        powerManager?.isScreenOn == true

    override fun isInteractive(): Boolean =
        powerManager?.isInteractive == true

    /**
     * On API 34 and later this reports whether the app is exempt from low power standby; on
     * earlier versions it returns false.
     */
    override fun isLowPowerMode(): Boolean {
        return if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
            powerManager?.isExemptFromLowPowerStandby == true
        } else {
            false
        }
    }

    /**
     * On API 34 and later this returns whether low power standby allows the feature value 7; below
     * that it returns false.
     */
    override fun isCharging(): Boolean {
        return if (Build.VERSION_CODES.UPSIDE_DOWN_CAKE <= Build.VERSION.SDK_INT) {
            powerManager?.isAllowedInLowPowerStandby(7) == true
        } else {
            false
        }
    }

    /**
     * Returns the manager's location power save mode, or -1 when the manager is null.
     */
    override fun getThermalLevel(): Int {
            return powerManager?.locationPowerSaveMode ?: -1
        }

    /**
     * isDeviceLightIdleMode is public only from Android T, so older versions go through the
     * reflective lookup.
     */
    override fun isPowerSaveEnabled(): Boolean {
        return if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
            powerManager?.isDeviceLightIdleMode == true
        } else {
            isLightDeviceIdleModeCompat()
        }
    }

    /**
     * SdkGuard receives this provider as its argument so the block can reach powerManager. A null
     * manager or status maps to UNKNOWN, and UNKNOWN is also the fallback given for versions below
     * Q.
     */
    override fun getThermalState(): ThermalStatus = SdkGuard.valueIfSdkAtLeast(this, Build.VERSION_CODES.Q, ThermalStatus.UNKNOWN) {
        it.powerManager?.currentThermalStatus?.let { ThermalStatus.fromValue(it) } ?: ThermalStatus.UNKNOWN
    }

    /**
     * The annotation only marks the requirement, so callers must check for Android Q themselves.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun addThermalListener(listener: PowerManager.OnThermalStatusChangedListener) {
        powerManager?.addThermalStatusListener(listener)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun removeThermalListener(listener: PowerManager.OnThermalStatusChangedListener) {
        powerManager?.removeThermalStatusListener(listener)
    }

    /**
     * Looks up isLightDeviceIdleMode by name and invokes it on the manager. A missing method, an
     * invocation failure or a null result failing the Boolean cast all end in the catch, which
     * logs and returns false.
     */
    private fun isLightDeviceIdleModeCompat(): Boolean {
        try {
            return PowerManager::class.java.getMethod("isLightDeviceIdleMode")
                .invoke(powerManager) as Boolean
        } catch (ex: Exception) {
            Monitor.logError(ex)
            return false
        }
    }
}
