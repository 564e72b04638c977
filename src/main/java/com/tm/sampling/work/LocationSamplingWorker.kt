/*
 * A coroutine WorkManager worker that records one location-and-data-usage sample per run. It fails
 * at once unless fine or coarse location is granted. It then builds a time window that ends now
 * and starts at the newest stored sample, or one update interval back when none is stored. Over
 * that window it reads the current location and the mobile and Wi-Fi usage through the providers
 * shared in SamplerState. It writes a single LocationSample, and any exception while sampling is
 * logged and reported as failure.
 */
package com.tm.sampling.work

import android.Manifest
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.db.SampleRepository
import location.LocationPermissions
import location.LocationProvider
import logging.AppLogger
import app.location.LocationSample
import app.netusage.NetworkStatsQuery
import app.netusage.NetworkStatsQuery.NetworkType
import app.sampling.SamplerState
import java.time.OffsetDateTime

class LocationSamplingWorker(
    context: Context,
    params: WorkerParameters
) :
    CoroutineWorker(context, params) {

    private val appContext: Context = context

    // Sampling-specific providers/adapters using central SamplerState
    private val locationProvider: LocationProvider =
        SamplerState.locationProvider
    private val usageRepository: NetworkStatsQuery =
        SamplerState.dataUsageProvider
    private val sampleStore: SampleRepository = SamplerState.databaseDao

    override suspend fun doWork(): Result {
        // Ensure we have the required location permission(s)
        val hasFine = LocationPermissions.hasPermission(
            appContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Coarse access alone is enough; the coarse check only runs when fine access is missing.
        if (!hasFine && !LocationPermissions.hasPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
            return Result.failure()
        return try {
            val currentTime = OffsetDateTime.now()
            // The window end and the sample timestamp both come from this one instant; the offset
            // is dropped because queryUsage takes local date-times.
            val toDateTime = currentTime.toLocalDateTime()
            // Figure out the last sampling time
            val fromDateTime = resolveSince(currentTime).toLocalDateTime()
            val location = locationProvider.currentLocation()
            val dataUsageMobile = usageRepository.queryUsage(
                fromDateTime, toDateTime, NetworkType
                    .MOBILE
            )
            val dataUsageWifi = usageRepository.queryUsage(
                fromDateTime, toDateTime, NetworkType
                    .WIFI
            )
            AppLogger.info(
                "Sampling complete: from = " + fromDateTime
                        + ", to = " + toDateTime
                        + ", mobile = "
                        + dataUsageMobile
                        + ", wifi = "
                        + dataUsageWifi
            )
            val sample: LocationSample
            // A missing location still yields a sample, built without coordinates, so the usage
            // bytes for the window are never lost.
            if (location != null)
                sample =
                    currentTime.let {
                        LocationSample(
                            it, location.latitude,
                            location.longitude, dataUsageWifi.totalBytes,
                            dataUsageMobile.totalBytes
                        )
                    }
            else sample =
                currentTime.let {
                    LocationSample(
                        it, dataUsageWifi
                            .totalBytes, dataUsageMobile.totalBytes
                    )
                }
            // Now write the sample to the local storage
            sampleStore.write(sample)
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(e, "Worker failed with exception:")
            Result.failure()
        }
    }

    private fun resolveSince(time: OffsetDateTime): OffsetDateTime {
        // A stored timestamp always wins. With nothing stored and no input value, a run at 10:15
        // queries usage from 10:00.
        return sampleStore.latestTimestamp()
            ?: time.minusMinutes(
                // Fallback value in minutes
                inputData.getLong(
                    "UPDATE_INTERVAL_MINUTES",
                    15L
                )
            )
    }

    companion object {
    }
}
