package com.tm.monitor.roaming

import device.services.ServiceLocator
import logging.AppLogger

/**
 * Checks whether the device's mobile network is a roaming one. RoamingDetectionWorker runs the
 * check on a schedule; a change is logged.
 */
object RoamingDetector {
    /** The result of the last check; false before the first. */
    @Volatile
    var isRoaming: Boolean = false
        private set

    fun detectRoaming(): Boolean {
        val roaming = ServiceLocator.getSubscriptionInfo().isRoaming()
        if (roaming != isRoaming) {
            AppLogger.info(if (roaming) "Roaming detected" else "Roaming ended")
        }
        isRoaming = roaming
        return roaming
    }
}
