package app.sampling

import android.content.Context
import app.db.SampleRepository
import app.netusage.NetworkStatsQuery
import app.netusage.NetworkStatsReaderFactory
import com.tm.sampling.database.SamplerDatabase
import location.LocationProvider

/**
 * The parts the location and usage sampling shares: where the device is, how much it used, and
 * where the samples are stored. init runs once at the app's start, before any sampling work.
 */
object SamplerState {
    lateinit var locationProvider: LocationProvider
    lateinit var dataUsageProvider: NetworkStatsQuery
    lateinit var databaseDao: SampleRepository

    fun init(context: Context) {
        val appContext = context.applicationContext
        locationProvider = LocationProvider(appContext)
        dataUsageProvider = NetworkStatsReaderFactory.instance.create(appContext)
        databaseDao = SamplerDatabase.Companion.getDatabase(appContext).locationSampleDao()
    }
}
