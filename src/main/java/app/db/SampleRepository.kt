package app.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.location.LocationSample
import kotlinx.coroutines.flow.Flow
import java.time.OffsetDateTime

/**
 * Access to the location_samples table of sampling.db (RoomSampleRepository).
 */
@Dao
interface SampleRepository {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun write(sample: LocationSample)

    @Query("SELECT * FROM location_samples ORDER BY julianday(timestamp)")
    fun allSamples(): Flow<List<LocationSample>>

    @Query("SELECT * FROM location_samples WHERE julianday(timestamp) BETWEEN julianday(:start) AND julianday(:end) ORDER BY julianday(timestamp)")
    fun samplesBetween(start: OffsetDateTime, end: OffsetDateTime): Flow<List<LocationSample>>

    @Query("SELECT timestamp FROM location_samples ORDER BY julianday(timestamp) LIMIT 1")
    suspend fun earliestTimestamp(): OffsetDateTime?

    @Query("SELECT timestamp FROM location_samples ORDER BY julianday(timestamp) DESC LIMIT 1")
    fun latestTimestamp(): OffsetDateTime?
}
