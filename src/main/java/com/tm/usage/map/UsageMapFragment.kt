/*
 * Shows a heatmap of usage positions on a Google Map for one subscription and billing period. A
 * subscription spinner and a period selector send their choices to MapViewModel, whose LiveData
 * for map state, period state and has-data are observed on the view lifecycle. The map arrives
 * asynchronously: a coroutine started in onViewCreated waits for getMapAsync and then draws the
 * latest state, and until then map states only toggle the no-data notice. The heatmap provider and
 * its tile overlay are created on the first non-empty state and reused afterwards.
 */
package com.tm.usage.map

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.evnedex.widget.R
import app.ui.binding.UsageMapBinding
import com.tm.usage.BillingCycleRange
import com.tm.usage.map.MapViewModel.MapState
import com.tm.usage.map.MapViewModel.PeriodSelectionState
import com.lanberio.util.SubscriptionHelper
import com.tm.view.PeriodSelectorView
import delegates.FragmentBindings
import model.PeriodType
import model.RoamingOption
import model.StatsSource
import model.SubscriberInfo
import model.SubscriptionAdapter
import repository.RepositoryProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class UsageMapFragment : Fragment() {
    /**
     * Assigned in onCreateView, before onViewCreated and the observers read it.
     */
    private var binding: UsageMapBinding by FragmentBindings.autoCleared(this)

    private val viewModel: MapViewModel by viewModels { createViewModelFactory() }

    private lateinit var subscriptionAdapter: SubscriptionAdapter
    /**
     * Assigned in onViewCreated only when a context is present; the spinner listener reads it on
     * every selection.
     */
    private lateinit var subscriptionOptionMapper: StatsSource

    private var map: GoogleMap? = null
    /**
     * Built from the first state with at least one position, because the builder is given data at
     * creation; later states replace its data.
     */
    private lateinit var heatmapProvider: HeatmapTileProvider
    /**
     * Belongs to the current map instance and is reset to null when a map arrives.
     */
    private var heatmapOverlay: TileOverlay? = null
    private var mapShown = false

    /**
     * Intensities below 0.2 of the maximum take the blue end, and the full maximum is purple.
     */
    private val heatmapGradient = Gradient(
            intArrayOf(Color.rgb(0, 38, 255), Color.rgb(178, 0, 255)),
            floatArrayOf(0.2F, 1F)
    )

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = UsageMapBinding.inflate(inflater, container, false)
        this.binding = binding
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so hasData is re-evaluated whenever the fragment comes back to the
        // foreground.
        viewModel.refreshHasData()
    }

    override fun onViewCreated(
            view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        subscriptionAdapter = SubscriptionAdapter(context)
        context?.let { context ->
            val helper = SubscriptionHelper()
            subscriptionOptionMapper = StatsSource(context, helper)
            // The spinner positions follow this list, which onItemSelected uses to look up the
            // subscription.
            subscriptionAdapter.setSubscriptions(subscriptionOptionMapper.availableSubscriptions)
        }
        binding.usageSpinner.adapter = subscriptionAdapter
        binding.usageSpinner.onItemSelectedListener = SpinnerSubscriptionListener()

        binding.periodSelector.setPeriodListener(PeriodChangeListener())

        (childFragmentManager.findFragmentById(R.id.g_map_fragment) as SupportMapFragment?)?.let { mapFragment ->
            lifecycleScope.launchWhenStarted {
                // Suspends until the map fragment reports its map as ready
                map = suspendCancellableCoroutine<GoogleMap> { continuation ->
                    mapFragment.getMapAsync { continuation.resume(it) }
                }
                // Any earlier overlay was added to a previous map, so clearing it makes
                // renderHeatmap add a new one to this map.
                heatmapOverlay = null
                // Draws whatever state was published while the map was loading.
                viewModel.mapState.value?.let { renderHeatmap(it) }
            }
        }
        viewModel.mapState.observe(viewLifecycleOwner) {
            // Each state updates both the map and the no-data notice, so the notice stays current
            // even while the map is still null.
            handleUsageState(it)
        }
        viewModel.hasData.observe(viewLifecycleOwner) {
            mapShown = it
        }
        viewModel.periodState.observe(viewLifecycleOwner) {
            applyPeriodState(it)
        }
    }

    private fun applyPeriodState(state: PeriodSelectionState) {
        val selector = binding.periodSelector
        // Shows the arrows only when the view model reports an adjacent period in that direction.
        selector.setPreviousVisible(state.hasPrevious)
        selector.setNextVisible(state.hasNext)
        selector.setTimeSpan(state.timeSpan, false)
    }

    private fun handleUsageState(state: MapState) {
        renderHeatmap(state)
        updateNoDataNotice(state)
    }

    private fun renderHeatmap(state: MapState) {
        // map stays null until the map fragment reports ready, so states arriving earlier draw
        // nothing until the latest state is rendered once the map arrives.
        map?.let { map ->
            if (state.positions.isNotEmpty()) {
                if (!::heatmapProvider.isInitialized) {
                    heatmapProvider = HeatmapTileProvider.Builder().weightedData(state.positions).gradient(heatmapGradient).radius(40)
                        .build()
                } else {
                    // Replaces the data in place, so the same provider keeps serving the existing
                    // overlay.
                    heatmapProvider.setWeightedData(state.positions)
                }
                // The overlay is added at most once for each map instance and then reused
                // for later states.
                if (heatmapOverlay == null) {
                    heatmapOverlay = map.addTileOverlay(
                            TileOverlayOptions().tileProvider(heatmapProvider))
                }
                // Drops tiles drawn from the old data so the overlay redraws with the new
                // positions.
                heatmapOverlay?.clearTileCache()
            }
            // An empty state hides the overlay but leaves the provider's last data, which shows
            // again on the next non-empty state.
            heatmapOverlay?.setVisible(state.positions.isNotEmpty())
            if (state.zoomToBounds) {
                state.bounds?.let { bounds ->
                    val u = CameraUpdateFactory.newLatLngBounds(bounds, 200)
                    map.moveCamera(u)
                }
            }
        }
    }

    private fun updateNoDataNotice(state: MapState) {
        binding.noDataNotice.let {
            // For example, a state with zero positions shows the notice, and one with any
            // positions hides it.
            it.visibility = if (state.positions.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The billing cycle range is computed once here from the current plan, when the view model is
     * first requested.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory = MapViewModel.Factory(
        RepositoryProvider.getInstance(),
        BillingCycleRange.from(RoamingOption(false).currentPlan)
    )

    inner class SpinnerSubscriptionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {
            val subscription: SubscriberInfo = subscriptionAdapter.getItem(position)
            // The chosen subscription is reduced to its network type before reaching the view
            // model.
            viewModel.setTechnology(
                    subscriptionOptionMapper.getNetworkType(
                            subscription))
        }

        // Leaves the previously set technology in effect.
        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    inner class PeriodChangeListener : PeriodSelectorView.UsagePeriodListener {
        override fun onPreviousPeriod(periodType: PeriodType) {
            // The period type is ignored here; the view model steps from its own current period.
            viewModel.selectPreviousPeriod()
        }

        override fun onNextPeriod(periodType: PeriodType) {
            viewModel.selectNextPeriod()
        }

        override fun onPeriodSelected(periodType: PeriodType) {
            viewModel.setPeriodType(periodType)
        }
    }
}
