package repository

import app.location3.DateRangeRepository
import app.sampling.SamplerState

/**
 * The usage map's access to the stored location samples.
 */
object RepositoryProvider {
    fun getInstance(): DateRangeRepository = DateRangeRepository(SamplerState.databaseDao)
}
