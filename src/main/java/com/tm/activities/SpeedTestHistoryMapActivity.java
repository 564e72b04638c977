/*
 * Plots speed test results on a Google Map in two clustered layers: one for the user's own results
 * given to plotResults, one for other results given to showTests. A HistoryPresenter loads the
 * data and calls back through the HistoryView methods. The map arrives asynchronously, so both
 * lists are stored and replayed in onMapReady, and addMarkers does nothing until the map is set.
 * Tapping a cluster zooms to its items, tapping a marker hands its record to the presenter, and
 * showSelectedTest fills one of two info panels while hiding the other. The options menu switches
 * between loading paths and flips showMine, which decides the visible menu item.
 */
package com.tm.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.android.material.snackbar.Snackbar;
import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.SpeedTestMapsInfoView;
import com.tm.view.VideoTestMapsInfoView;

import speedtest.marker.SpeedtestClusterRenderer;
import speedtest.marker.SpeedtestMarkerItem;
import app.measure.HistoryPresenter;
import app.measure.HistoryPresenterImpl;
import app.measure.HistoryView;
import records.NetworkRecord;
import remote.RemoteTestLoader;
import remote.RemoteTestRecord;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


public class SpeedTestHistoryMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, HistoryView {

    /**
     * Starts false, so the menu first offers only the menu_map_others item; each menu choice flips
     * it.
     */
    private boolean showMine = false;
    private HistoryPresenter presenter;
    private GoogleMap googleMap;

    @BindView(R.id.miv_speed_test_details)
    SpeedTestMapsInfoView speedTestDetails;
    @BindView(R.id.miv_video_test_details)
    VideoTestMapsInfoView videoTestDetails;

    /**
     * The last list given to showTests. It is kept so onMapReady can add these markers if results arrive
     * before the map does.
     */
    private List speedTests;

    /**
     * The last list given to plotResults, kept so onMapReady can add these markers as well.
     */
    private List myResults;

    /**
     * Both managers share one map and are created in onMapReady, so they are null until the map is
     * ready.
     */
    private ClusterManager othersClusterManager;
    private ClusterManager myClusterManager;
    /**
     * A cluster tap zooms the camera to the bounds of all its items; returning true consumes the
     * tap so the map's default handling does not run.
     */
    private final ClusterManager.OnClusterClickListener clusterClickListener = cluster -> {
        if (cluster == null)
            return false;
        zoomToFit(cluster.getItems());
        return true;
    };
    /**
     * A marker tap passes the tapped item's record to the presenter; a null item returns false and
     * leaves the tap unhandled.
     */
    private final ClusterManager.OnClusterItemClickListener markerClickListener = item -> {
        SpeedtestMarkerItem marker = (SpeedtestMarkerItem) item;
        if (marker == null)
            return false;
        presenter.showTestOnMap(marker.getSpeedtestResult());
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_test_history_map);
        ButterKnife.bind(this);

        // The presenter is created and asked to load before the map is requested, so results can
        // reach showTests or plotResults while googleMap is still null.
        presenter = new HistoryPresenterImpl(this);
        presenter.loadHistory(true);

        initMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_speed_test_history_map, menu);
        menu.findItem(R.id.menu_map_my).setVisible(showMine);
        menu.findItem(R.id.menu_map_others).setVisible(!showMine);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After choosing others, showMine becomes true and the rebuilt menu shows only
        // menu_map_my. Choosing that clears the map and both layers, reloads, and sets showMine
        // back to false.
        if (item.getItemId() == R.id.menu_map_others) {
            presenter.refreshHistory(false);
            showMine = true;
        } else if (item.getItemId() == R.id.menu_map_my) {
            googleMap.clear();
            othersClusterManager.clearItems();
            myClusterManager.clearItems();
            presenter.loadHistory(false);
            showMine = false;
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Both paths close the speed test panel and rebuild the menu so onCreateOptionsMenu
        // reapplies showMine.
        speedTestDetails.hide();
        invalidateOptionsMenu();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }

    /**
     * The R.id.map fragment must be a SupportMapFragment. The map is delivered asynchronously to
     * onMapReady.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void showError(String message) {
        speedTestDetails.hide();
        Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map != null) {
            googleMap = map;
            // Each renderer gets the same false/true split that addMarkers uses for its isMine
            // flag: false for the others layer, true for the user's own layer.
            othersClusterManager = new ClusterManager(this, googleMap);
            myClusterManager = new ClusterManager(this, googleMap);
            othersClusterManager.setRenderer(new SpeedtestClusterRenderer(this, googleMap, othersClusterManager, false));
            myClusterManager.setRenderer(new SpeedtestClusterRenderer(this, googleMap, myClusterManager, true));
            othersClusterManager.setOnClusterClickListener(clusterClickListener);
            myClusterManager.setOnClusterClickListener(clusterClickListener);
            othersClusterManager.setOnClusterItemClickListener(markerClickListener);
            myClusterManager.setOnClusterItemClickListener(markerClickListener);

            // Forward camera idle events to both cluster managers
            googleMap.setOnCameraIdleListener(new CameraIdleDispatcher(othersClusterManager, myClusterManager));
            googleMap.setOnMapClickListener(this);

            // A result of 0 is PackageManager.PERMISSION_GRANTED; the my-location layer is turned
            // on only when fine location has been granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0)
                googleMap.setMyLocationEnabled(true);

            // Replays lists that arrived before the map; the others layer is filled before the
            // user's own.
            if (speedTests != null)
                addMarkers(speedTests, false);
            if (myResults != null)
                addMarkers(myResults, true);
            // Centering is requested only after the stored markers are added. About 100 ms later,
            // on the UI thread, the marker click listener is replaced by a dispatcher that offers
            // each tap to both layers' marker managers.
            presenter.centerMap();
            // Forward marker clicks to both cluster managers
            speedTestDetails.postDelayed(() -> googleMap.setOnMarkerClickListener(
                    new MarkerClickDispatcher(othersClusterManager.getMarkerManager(), myClusterManager.getMarkerManager())
            ), 100L);
        }
    }

    /**
     * Adds one marker item per record to the chosen layer and reclusters once after all additions.
     * Before onMapReady sets googleMap it returns without doing anything, relying on the stored
     * lists for replay. Each element must be a NetworkRecord or the cast throws
     * ClassCastException.
     */
    private void addMarkers(List list, boolean isMine) {
        if (googleMap != null) {
            ClusterManager clusterManager = isMine ? myClusterManager : othersClusterManager;
            for (Object o : list)
                clusterManager.addItem(new SpeedtestMarkerItem((NetworkRecord) o, isMine));
            clusterManager.cluster();
        }
    }

    /**
     * Builds bounds covering every item's position and animates the camera to them with 100 px
     * padding. LatLngBounds.Builder.build throws IllegalStateException when no point was included,
     * so the collection must not be empty.
     */
    private void zoomToFit(Collection markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (SpeedtestMarkerItem marker : (Collection<SpeedtestMarkerItem>) markers) {
            builder.include(marker.getPosition());
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    @Override
    public void plotResults(List list) {
        myResults = list;
        addMarkers(list, true);
    }

    /**
     * Kept for replay in onMapReady as well as plotted now.
     */
    @Override
    public void showTests(List list) {
        speedTests = list;
        addMarkers(list, false);
    }

    @Override
    public void showSelectedTest(NetworkRecord item) {
        // Only one panel is shown at a time: the panel for the other kind of test is hidden before
        // the chosen one is filled.
        if (item.isVideoTest()) {
            speedTestDetails.hide();
            showVideoTest(item);
        } else {
            videoTestDetails.hide();
            showSpeedTest(item);
        }
    }

    private void showSpeedTest(NetworkRecord item) {
        speedTestDetails.setNetwork(SpeedFeedback.getNetworkLabel(item));
        speedTestDetails.setNetworkType(item);
        // RemoteTestRecord instances get a blue circle behind the network label; all other records
        // get a purple one.
        if (item instanceof RemoteTestRecord)
            speedTestDetails.setNetworkBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blue));
        else
            speedTestDetails.setNetworkBackgroundDrawable(getResources().getDrawable(R.drawable.circle_purple));
        speedTestDetails.setTimestamp(DateFormatUtils.formatDateAndTime(item.getTimestamp()));
        speedTestDetails.setDownloadSpeed(DataFormatter.formatSpeedKbps(this, item.getDownloadSpeed(), 2));
        speedTestDetails.setDownloadSpeedDrawable(SpeedFeedback.getDownloadIcon(this, item.getDownloadSpeed(), item.getDownloadRating()));
        speedTestDetails.setUploadSpeed(DataFormatter.formatSpeedKbps(this, item.getUploadSpeed(), 2));
        speedTestDetails.setUploadSpeedDrawable(SpeedFeedback.getDownloadIcon(this, item.getUploadSpeed(), item.getUploadRating()));
        speedTestDetails.setPing(DataFormatter.formatMs(this, item.getPing()));
        // Ping is narrowed to int for the icon only; the text uses the unnarrowed value.
        speedTestDetails.setPingDrawable(SpeedFeedback.getPingIcon(this, (int) item.getPing(), item.getPingRating()));
        speedTestDetails.show();
    }

    private void showVideoTest(NetworkRecord item) {
        videoTestDetails.setNetwork(SpeedFeedback.getNetworkLabel(item));
        videoTestDetails.setNetworkType(item);
        videoTestDetails.setTimestamp(DateFormatUtils.formatDateAndTime(item.getTimestamp()));
        videoTestDetails.setExperienceDrawable(SpeedFeedback.getExperienceIcon(this, item));
        videoTestDetails.setExperience(SpeedFeedback.getExperienceSummary(this, item));
        videoTestDetails.setLoadTimeDrawable(SpeedFeedback.getLoadTimeIcon(this, (int) item.getLoadTime(), item.getLoadTimeRating()));
        // Load time is narrowed to int both for the icon above and for formatMsOrSec, which gets
        // one decimal place.
        videoTestDetails.setLoadTime(DataFormatter.formatMsOrSec(this, (int) item.getLoadTime(), 1));
        // Throughput is divided by 1000 for the text only, so 25000 becomes 25.0 before
        // formatSpeedNullable; the icon below is chosen from the undivided value.
        double throughput = item.getThroughput() / 1000d;
        videoTestDetails.setThroughput(DataFormatter.formatSpeedNullable(this, throughput, 2));
        videoTestDetails.setThroughputDrawable(SpeedFeedback.getThroughputIcon(this, item.getThroughput(), item.getThroughputRating()));
        videoTestDetails.show();
    }

    @Override
    public void moveMapTo(double latitude, double longitude) {
        // The zoom never goes below 15 when centering on the point: from zoom 10 the camera moves
        // to 15, and from zoom 17 it stays at 17.
        float currentZoom = googleMap.getCameraPosition().zoom;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), Math.max(15, currentZoom)));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Each panel is hidden only if its field is bound.
        if (speedTestDetails != null)
            speedTestDetails.hide();
        if (videoTestDetails != null)
            videoTestDetails.hide();
    }

    @Override
    public void setMapListener(RemoteTestLoader.LoadError error) {
        // Only connection and extraction failures get the st_map_error text. Any other error
        // leaves message empty, yet showError still runs, hiding the panel and showing a snackbar
        // with that empty text.
        String message = "";
        switch (error) {
            case CONNECTION_FAILED:
            case EXTRACTION_FAILED:
                message = getString(R.string.st_map_error);
                break;
            default:
                break;
        }
        showError(message);
    }

    // Dispatch off to multiple listeners
    private static class CameraIdleDispatcher implements GoogleMap.OnCameraIdleListener {

        /**
         * LinkedHashSet keeps the constructor order and drops a listener passed twice.
         */
        final Set listeners = new LinkedHashSet<>();

        CameraIdleDispatcher(GoogleMap.OnCameraIdleListener... listeners) {
            Collections.addAll(this.listeners, listeners);
        }

        @Override
        public void onCameraIdle() {
            // Every listener is notified in insertion order; the set is cast because it is
            // declared raw.
            for (GoogleMap.OnCameraIdleListener listener : (Set<GoogleMap.OnCameraIdleListener>) listeners)
                listener.onCameraIdle();
        }
    }

    private static class MarkerClickDispatcher implements GoogleMap.OnMarkerClickListener {

        private Set filters = new LinkedHashSet<>();

        MarkerClickDispatcher(GoogleMap.OnMarkerClickListener... filters) {
            Collections.addAll(this.filters, filters);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The non-short-circuit |= calls every filter even after one has consumed the tap; the
            // result is true if any of them returned true.
            boolean consume = false;
            for (GoogleMap.OnMarkerClickListener filter : (Set<GoogleMap.OnMarkerClickListener>) filters)
                consume |= filter.onMarkerClick(marker);
            return consume;
        }
    }
}
