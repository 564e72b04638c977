/*
 * Turns stored traffic samples for a selected time period into a weighted heatmap state for a map
 * screen. Init starts a reload for the current period and a separate coroutine that sizes the
 * custom period. Each period change pushes a new PeriodSelectionState and restarts collection from
 * the repository. Every emitted sample list is stored in positions, filtered by the chosen network
 * type and posted as a MapState. Technology changes reuse the stored positions without
 * re-querying, and zoomToBounds is cleared by technology or period changes and is never set back
 * to true.
 */
package com.tm.usage.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.heatmaps.WeightedLatLng
import com.tm.usage.BillingCycleRange
import com.tm.usage.UsagePeriod
import com.lanberio.util.TimeSpan
import com.lanberio.util.TimeUtils
import app.location3.DateRangeRepository
import app.location3.TrafficSample
import domain.ValidLatLon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.PeriodType
import app.usage4.UsageProvider
import app.sampling.SamplerFacade
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

class MapViewModel(
    private val repository: DateRangeRepository,
    billingCycleHelper: BillingCycleRange
) : ViewModel() {
    /**
     * Only the state built before the first technology or period change carries true.
     */
    private var zoomToBounds = true

    class PeriodSelectionState(
        val periodType: PeriodType,
        val hasPrevious: Boolean,
        val hasNext: Boolean,
        val timeSpan: TimeSpan
    ) {
        /**
         * Field-by-field value equality, kept consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PeriodSelectionState) return false

            if (periodType != other.periodType) return false
            if (hasPrevious != other.hasPrevious) return false
            if (hasNext != other.hasNext) return false
            if (timeSpan != other.timeSpan) return false

            return true
        }

        override fun hashCode(): Int {
            var result = periodType.hashCode()
            result = 31 * result + hasPrevious.hashCode()
            result = 31 * result + hasNext.hashCode()
            result = 31 * result + timeSpan.hashCode()
            return result
        }

        override fun toString(): String {
            return "PeriodSelectionState(periodType=$periodType, hasPrevious=$hasPrevious, hasNext=$hasNext, timeSpan=$timeSpan)"
        }

    }

    private var technology: UsageProvider.NetworkType = UsageProvider.NetworkType.ALL
    private var positions: List<TrafficSample> = emptyList()
    private var recordsJob: Job? = null
    private val periodSelector: UsagePeriod = UsagePeriod(
        billingCycleHelper, UsagePeriod.HistorySizeMode.CUSTOM
    )

    private val mutableMapState = MutableLiveData<MapState>()
    val mapState: LiveData<MapState> = mutableMapState

    private val mutablePeriodState = MutableLiveData<PeriodSelectionState>()
    val periodState: LiveData<PeriodSelectionState> = mutablePeriodState

    private val mutableHasData = MutableLiveData(false)
    val hasData: LiveData<Boolean> = mutableHasData

    init {
        reloadRecords()
        updateDaysSince()
    }

    /**
     * ALL sums both counters; MOBILE and WIFI pick one.
     */
    private fun bytesFor(e: TrafficSample, technology: UsageProvider.NetworkType): Long {
        return when (technology) {
            UsageProvider.NetworkType.MOBILE -> e.mobileBytes
            UsageProvider.NetworkType.WIFI -> e.wifiBytes
            UsageProvider.NetworkType.ALL -> e.mobileBytes + e.wifiBytes
        }
    }

    private fun toKilobytes(e: TrafficSample, technology: UsageProvider.NetworkType): Double {
        // Divide by 1000 → kilobytes
        return bytesFor(e, technology) / 1000.0
    }

    /**
     * Samples count only with a valid position and more than 10,000 bytes for the technology. A
     * 10,000-byte sample is dropped, while a 10,001-byte one stays with weight 10.001. Posts with
     * postValue, so it may run on any dispatcher.
     */
    private suspend fun buildMapState(
        list: List<TrafficSample>, technology: UsageProvider.NetworkType
    ) {
        // collect data
        val latLonBounds = LatLngBounds.builder()
        // The first element seeds min and max; the !! below only runs when filtered is non-empty,
        // which means list is non-empty.
        var minDateTime = list.firstOrNull()?.dateTime
        var maxDateTime = minDateTime
        val filtered = list.filter { e ->
            // Filter: valid geo + more than 10 KB
            e.latLon.isValid && bytesFor(e, technology) > 10_000L
        }

        // create map objects
        val positions: List<WeightedLatLng> = filtered.map {
            minDateTime = minOf(it.dateTime, minDateTime!!)
            maxDateTime = maxOf(it.dateTime, maxDateTime!!)
            // The cast relies on the isValid filter above.
            val p = it.latLon as ValidLatLon
            val latLng = LatLng(p.latitude, p.longitude)
            latLonBounds.include(latLng)
            WeightedLatLng(latLng, toKilobytes(it, technology))
        }.toList()
        // LatLngBounds.build needs at least one included point, so an empty result posts null
        // bounds.
        val bounds = when {
            positions.isNotEmpty() -> latLonBounds.build()
            else -> null
        }

        // deliver state
        mutableMapState.postValue(
            MapState(
                positions, bounds, minDateTime, maxDateTime, zoomToBounds
            )
        )
    }

    /**
     * bounds and both date fields are null when no sample survives the filter.
     */
    class MapState(
        val positions: List<WeightedLatLng>,
        val bounds: LatLngBounds?,
        val minDateTime: OffsetDateTime?,
        val maxDateTime: OffsetDateTime?,
        val zoomToBounds: Boolean
    ) {
        override fun toString(): String {
            return "MapState(positions=$positions, bounds=$bounds, minDateTime=$minDateTime, maxDateTime=$maxDateTime, zoomToBounds=$zoomToBounds)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MapState) return false

            if (positions != other.positions) return false
            if (bounds != other.bounds) return false
            if (minDateTime != other.minDateTime) return false
            if (maxDateTime != other.maxDateTime) return false
            if (zoomToBounds != other.zoomToBounds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = positions.hashCode()
            result = 31 * result + (bounds?.hashCode() ?: 0)
            result = 31 * result + (minDateTime?.hashCode() ?: 0)
            result = 31 * result + (maxDateTime?.hashCode() ?: 0)
            result = 31 * result + zoomToBounds.hashCode()
            return result
        }
    }

    /**
     * zoomToBounds is cleared only on an actual change. The rebuild runs either way on Default,
     * using the last collected positions.
     */
    fun setTechnology(technology: UsageProvider.NetworkType) {
        if (this.technology != technology) {
            this.technology = technology
            this.zoomToBounds = false
        }
        viewModelScope.launch(Dispatchers.Default) {
            buildMapState(positions, technology)
        }
    }

    /**
     * The repository result is collected, and each emission replaces positions and rebuilds the
     * map state. The period span is converted to offset times in the system zone.
     */
    private suspend fun collectRecords() {
        val span = periodSelector.currentSpan()
        repository.itemsBetween(
            TimeUtils.INSTANCE.toOffsetDateTime2(span.start, ZoneId.systemDefault()),
            TimeUtils.INSTANCE.toOffsetDateTime2(span.end, ZoneId.systemDefault())
        ).collect {
            positions = it
            buildMapState(positions, technology)
        }
    }

    /**
     * Cancelling the previous job stops emissions from the old period, so they cannot overwrite
     * the new one. The period state is published before collection starts.
     */
    private fun reloadRecords() {
        pushPeriodState()
        recordsJob?.cancel()
        recordsJob = viewModelScope.launch {
            collectRecords()
        }
    }

    /**
     * Writes with .value, so it must run on the main thread. Callers are init and viewModelScope
     * coroutines.
     */
    private fun pushPeriodState() {
        mutablePeriodState.value = PeriodSelectionState(
            periodSelector.period,
            periodSelector.hasNext(),
            periodSelector.hasPrevious(),
            periodSelector.currentSpan()
        )
    }

    /**
     * The custom history length is the whole days from the returned date to today. For example, a
     * date 30 days back gives 30, and null gives 1.
     */
    private fun updateDaysSince() {
        viewModelScope.launch {
            val first = repository.deleteAll()
            periodSelector.setCustomDays(
                when (first) {
                    null -> 1
                    else -> ChronoUnit.DAYS.between(first.toLocalDate(), LocalDate.now()).toInt()
                }
            )
            pushPeriodState()
        }
    }

    /**
     * Launched in viewModelScope, so the .value write happens on the main thread.
     */
    fun refreshHasData() {
        viewModelScope.launch {
            mutableHasData.value = SamplerFacade.doWork()
        }
    }

    /**
     * Reloads when the type differs or periodSelector.isCurrent() is false. Otherwise, repeating
     * the same type is a no-op.
     */
    fun setPeriodType(periodType: PeriodType) {
        if (periodSelector.period != periodType || !periodSelector.isCurrent()) {
            zoomToBounds = false
            periodSelector.setPeriod(periodType)
            reloadRecords()
        }
    }

    fun selectNextPeriod() {
        periodSelector.previous()
        reloadRecords()
    }

    fun selectPreviousPeriod() {
        periodSelector.next()
        reloadRecords()
    }

    /**
     * Builds MapViewModel with the given repository and billing helper; any other requested class
     * throws IllegalArgumentException.
     */
    class Factory(
        private val repository: DateRangeRepository,
        private val billingCycleHelper: BillingCycleRange
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, but the isAssignableFrom check guarantees that T accepts a
         * MapViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MapViewModel::class.java)) {
                return MapViewModel(
                    repository,
                    billingCycleHelper
                ) as T
            }
            throw IllegalArgumentException("Unknown viewmodel class")
        }
    }

    companion object

}
