/*
 * Schedules and cancels alarms through the lazily fetched AlarmManager behind AlarmSchedulerProxy.
 * setExact cancels any alarm already set for the PendingIntent, then picks an exact, window or
 * inexact method by the SDK level from ServiceLocator, and falls back to the inexact path if that
 * throws. Every helper sets an RTC_WAKEUP alarm at DeviceInfo's current time plus the offset in
 * milliseconds.
 */
package device.services

import com.lanberio.util.SdkGuard
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import app.device2.DeviceInfo
import platform.services.AlarmSchedulerProxy

class AlarmService(
    private val context: Context
) : AlarmSchedulerProxy {

    private val alarmManagerLazy = lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private fun getAlarmManager() = alarmManagerLazy.value

    override fun setRepeating(type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        // Uses one-shot set with no interval, so the alarm fires once.
        getAlarmManager()?.set(type, triggerAtMillis, operation)
    }

    override fun cancelAlarm(pendingIntent: PendingIntent) {
        getAlarmManager()?.cancel(pendingIntent)
    }

    override fun setExact(intent: PendingIntent?, offset: Long) {
        if (intent == null) {
            Log.e("AlarmManagerRO","setUpExactAlarm: passed PendingIntent must not be null!")
            return
        }
        getAlarmManager()?.cancel(intent)
        try {
            // Example: SDK 33 goes through the exact-alarm permission check, 30 sets an exact
            // allow-while-idle alarm, 20 sets a plain exact alarm and 18 takes the inexact path.
            when (ServiceLocator.getSdkVersion()) {
                in 33..Int.MAX_VALUE -> scheduleExactAllowWhileIdle(intent, offset)
                in 23..32 -> setExactAllowWhileIdle(intent, offset)
                in 19..22 -> setExact2(intent, offset)
                else -> setInexactAllowWhileIdle(intent, offset)
            }
        } catch (e: Exception) {
            // An exception such as a SecurityException from exact scheduling lands here, so an
            // inexact alarm is set for the same time.
            setInexactAllowWhileIdle(intent, offset)
        }
    }

    private fun toMillis(minutes: Int): Long {
        // Example: 10 minutes is 10 * 60 * 1000 = 600000 ms; converting to Long first keeps the
        // product from overflowing Int.
        return minutes.toLong() * 60 * 1000
    }

    /**
     * Schedules an exact alarm when the app may do so, otherwise falls back to a window alarm.
     */
    private fun scheduleExactAllowWhileIdle(intent: PendingIntent, offset: Long) {
        val manager = getAlarmManager()
        if (manager != null) {
            if (manager.canScheduleExactAlarms()) {
                setExactAllowWhileIdle(intent, offset)
            } else {
                setWindow(intent, offset)
            }
        }
    }

    /**
     * This method also applies for 33+ apps that are allowed to schedule exact alarms
     */
    private fun setExactAllowWhileIdle(intent: PendingIntent, offset: Long) {
        // offset is in milliseconds and is added to DeviceInfo.getCurrentTimeMillis().
        getAlarmManager()?.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            DeviceInfo.getCurrentTimeMillis() + offset,
            intent
        )
    }

    private fun setExact2(intent: PendingIntent, offset: Long) {
        getAlarmManager()?.setExact(AlarmManager.RTC_WAKEUP, DeviceInfo.getCurrentTimeMillis() + offset, intent)
    }

    /**
     * The alarm may fire anywhere in a window that starts at now plus offset and lasts limitedTime
     * minutes.
     */
    private fun setWindow(intent: PendingIntent, offset: Long, limitedTime: Int = 10) {
        getAlarmManager()?.setWindow(
            AlarmManager.RTC_WAKEUP,
            DeviceInfo.getCurrentTimeMillis() + offset,
            toMillis(limitedTime),
            intent
        )
    }

    private fun setInexactAllowWhileIdle(intent: PendingIntent, offset: Long) {
        // Below SDK 23, a 10-minute window is used instead of the allow-while-idle call.
        when (SdkGuard.isSdkAtLeast(23)) {
            true -> {
                getAlarmManager()?.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    DeviceInfo.getCurrentTimeMillis() + offset,
                    intent
                )
            }
            else -> {
                setWindow(intent, offset)
            }
        }
    }

    companion object
}
