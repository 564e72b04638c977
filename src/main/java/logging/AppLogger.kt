package logging

import android.util.Log

/**
 * Log output of the background workers, under the tag "TM.Sampling".
 */
object AppLogger {
    private const val TAG = "TM.Sampling"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }
}
