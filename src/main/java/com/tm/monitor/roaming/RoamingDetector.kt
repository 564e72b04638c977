package com.tm.monitor.roaming

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.eventengine.Monitor
import logging.AppLogger

/**
 * Checks whether the device's mobile network is a roaming one. RoamingDetectionWorker runs the
 * check on a schedule; a change is logged. Before the SDK has a context nothing is detected.
 */
object RoamingDetector {
    /** The result of the last check; false before the first. */
    @Volatile
    var isRoaming: Boolean = false
        private set

    fun detectRoaming(): Boolean {
        val context = Monitor.getContext() ?: return false
        val telephony = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        val roaming = telephony?.isNetworkRoaming ?: false
        if (roaming != isRoaming) {
            AppLogger.info(if (roaming) "Roaming detected" else "Roaming ended")
        }
        isRoaming = roaming
        return roaming
    }
}
