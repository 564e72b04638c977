package app.sampling

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import app.sampling2.SamplingScheduler

/**
 * Entry point of the background location and usage sampling for the app: set up once from
 * TMApp with the handler that receives its errors.
 */
object SamplerFacade {
    private var context: Context? = null
    private var errorHandler: ErrorHandler? = null

    fun init(context: Context, errorHandler: ErrorHandler) {
        this.context = context.applicationContext
        this.errorHandler = errorHandler
        SamplerState.init(context)
    }

    /**
     * Cancels the sampling work while location access is not granted, since every run would
     * fail without it; with access granted the scheduled work stays.
     */
    fun stopWork() {
        val context = this.context ?: return
        if (!isLocationGranted(context)) {
            try {
                WorkManager.getInstance(context).cancelUniqueWork("USAGE_SAMPLING")
            } catch (e: Exception) {
                errorHandler?.onError(e)
            }
        }
    }

    /**
     * Enqueues the sampling work again once location access is granted (the start's stopWork
     * cancelled it while it was not); work already enqueued stays as it is.
     */
    fun startWork() {
        val context = this.context ?: return
        if (isLocationGranted(context)) {
            try {
                SamplingScheduler(context).schedule()
            } catch (e: Exception) {
                errorHandler?.onError(e)
            }
        }
    }

    private fun isLocationGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Whether the sampling work is enqueued or running; false before init and on an error,
     * which goes to the error handler.
     */
    suspend fun doWork(): Boolean {
        val context = this.context ?: return false
        return try {
            SamplingScheduler(context).awaitSamples()
        } catch (e: Exception) {
            errorHandler?.onError(e)
            false
        }
    }
}
