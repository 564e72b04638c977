/*
 * Wraps a SampleRepository and exposes its sample flows converted with toSamples(), either for
 * every sample or for a chosen time window.
 */
package app.location3

import app.db.SampleRepository
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.map

class DateRangeRepository internal constructor(private val dao: SampleRepository) {
    private val items = dao
        .allSamples()
        .map { it.toSamples() }

    fun itemsBetween(start: OffsetDateTime, end: OffsetDateTime) =
        dao.samplesBetween(start, end).map { it.toSamples() }

    suspend fun deleteAll(): OffsetDateTime? = dao.earliestTimestamp()
}
