package com.tm.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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

import w4.e_2;

/**
 * Two cluster managers share one map. myClusterManager receives lists from plotResults and
 * othersClusterManager receives lists from showTests.
 */
public class SpeedTestHistoryMapActivity extends BaseActivity implements e_2, w4.c_2.f_2, HistoryView {

    /**
     * Decides which of the two menu items is visible. It is flipped in onOptionsItemSelected and
     * applied through invalidateOptionsMenu.
     */
    private boolean showMine = false;
    private HistoryPresenter presenter;
    private w4.c_2 googleMap;

    @BindView
    SpeedTestMapsInfoView speedTestDetails;
    @BindView
    VideoTestMapsInfoView videoTestDetails;

    /**
     * The last list given to showTests. It is kept so M0 can add these markers if results arrive
     * before the map does.
     */
    private List speedTests;

    private w6.c_2 othersClusterManager;
    private w6.c_2 myClusterManager;
    /**
     * A null cluster is not consumed. Otherwise the camera fits every item in the cluster and the
     * click is consumed.
     */
    private final w6.c_2.c_3 clusterClickListener = cluster -> {
        if (cluster == null)
            return false;
        zoomToFit(cluster.c());
        return true;
    };
    /**
     * A null item returns false so the click is not consumed. Items must be SpeedtestMarkerItem,
     * or the cast throws.
     */
    private final w6.c_2.f_2 markerClickListener = item -> {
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

        // The history load starts before the map is requested. Results can therefore arrive first,
        // which is why addMarkers checks googleMap for null.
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
        // Both handled items update showMine, hide the speed test panel and rebuild the menu so
        // the other item appears.
        if (item.getItemId() == R.id.menu_map_others) {
            presenter.refreshHistory(false);
            showMine = true;
        } else if (item.getItemId() == R.id.menu_map_my) {
            googleMap.e();
            othersClusterManager.d();
            myClusterManager.d();
            presenter.loadHistory(false);
            showMine = false;
        } else {
            return super.onOptionsItemSelected(item);
        }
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
     * M0.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Only the speed test panel is hidden here. The message may be empty (see setMapListener).
     */
    private void showError(String message) {
        speedTestDetails.hide();
        Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).W();
    }

    /**
     * All map-dependent setup happens here. If the map is null, googleMap stays null and
     * addMarkers does nothing. Both managers share the same click listeners and differ only in the
     * renderer's flag.
     */
    @Override
    public void M0(w4.c_2 map) {
        if (map != null) {
            googleMap = map;
            othersClusterManager = new w6.c_2(this, googleMap);
            myClusterManager = new w6.c_2(this, googleMap);
            othersClusterManager.n(new SpeedtestClusterRenderer(this, googleMap, othersClusterManager, false));
            myClusterManager.n(new SpeedtestClusterRenderer(this, googleMap, myClusterManager, true));
            othersClusterManager.l(clusterClickListener);
            myClusterManager.l(clusterClickListener);
            othersClusterManager.m(markerClickListener);
            myClusterManager.m(markerClickListener);

            // Forward camera idle events to both cluster managers
            googleMap.l(new CameraIdleDispatcher(othersClusterManager, myClusterManager));
            googleMap.o(this);

            // 0 is PackageManager.PERMISSION_GRANTED. The call after it runs only when fine
            // location has been granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0)
                googleMap.k(true);

            // Replays tests that arrived before the map was ready.
            if (speedTests != null)
                addMarkers(speedTests, false);
            // Centering is requested after the replay. The marker-click dispatcher below is
            // registered 100 ms later via postDelayed.
            presenter.centerMap();
            // Forward marker clicks to both cluster managers
            speedTestDetails.postDelayed(() -> googleMap.p(
                    new MarkerClickDispatcher(othersClusterManager.k(), myClusterManager.k())
            ), 100L);
        }
    }

    /**
     * Does nothing until the map is ready. Every element must be a NetworkRecord, or the cast
     * throws ClassCastException.
     */
    private void addMarkers(List list, boolean isMine) {
        if (googleMap != null) {
            w6.c_2 clusterManager = isMine ? myClusterManager : othersClusterManager;
            for (Object o : list)
                clusterManager.c(new SpeedtestMarkerItem((NetworkRecord) o, isMine));
            clusterManager.e();
        }
    }

    /**
     * Every item must be a SpeedtestMarkerItem. LatLngBounds.Builder.build() throws
     * IllegalStateException if no position was included, so an empty collection fails here.
     */
    private void zoomToFit(Collection markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (SpeedtestMarkerItem marker : (Collection<SpeedtestMarkerItem>) markers) {
            builder.include(marker.getPosition());
        }
        googleMap.c(w4.b_2.a(builder.build(), 100));
    }

    @Override
    public void plotResults(List list) {
        addMarkers(list, true);
    }

    /**
     * Kept for replay in M0 as well as plotted now.
     */
    @Override
    public void showTests(List list) {
        speedTests = list;
        addMarkers(list, false);
    }

    /**
     * Only one info panel is visible at a time, so the other one is hidden first.
     */
    @Override
    public void showSelectedTest(NetworkRecord item) {
        if (item.isVideoTest()) {
            speedTestDetails.hide();
            showVideoTest(item);
        } else {
            videoTestDetails.hide();
            showSpeedTest(item);
        }
    }

    /**
     * A RemoteTestRecord gets the blue circle. Every other record gets the purple one.
     */
    private void showSpeedTest(NetworkRecord item) {
        speedTestDetails.setNetwork(SpeedFeedback.getNetworkLabel(item));
        speedTestDetails.setNetworkType(item);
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
        videoTestDetails.setLoadTime(DataFormatter.formatMsOrSec(this, (int) item.getLoadTime(), 1));
        // The displayed throughput is divided by 1000 (2500 becomes 2.5), while the icon rating
        // uses the raw value.
        double throughput = item.getThroughput() / 1000d;
        videoTestDetails.setThroughput(DataFormatter.formatSpeedNullable(this, throughput, 2));
        videoTestDetails.setThroughputDrawable(SpeedFeedback.getThroughputIcon(this, item.getThroughput(), item.getThroughputRating()));
        videoTestDetails.show();
    }

    /**
     * The zoom never drops below 15. A current zoom of 12 becomes 15, while 17 stays 17.
     */
    @Override
    public void moveMapTo(double latitude, double longitude) {
        float currentZoom = googleMap.f().f;
        googleMap.c(w4.b_2.b(new LatLng(latitude, longitude), Math.max(15, currentZoom)));
    }

    /**
     * Hides both panels. The null checks cover fields that unbind sets to null.
     */
    @Override
    public void W(LatLng latLng) {
        if (speedTestDetails != null)
            speedTestDetails.hide();
        if (videoTestDetails != null)
            videoTestDetails.hide();
    }

    /**
     * Only CONNECTION_FAILED and EXTRACTION_FAILED get a text. Every other error still hides the
     * panel and shows a snackbar with an empty message.
     */
    @Override
    public void setMapListener(RemoteTestLoader.LoadError error) {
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
    private static class CameraIdleDispatcher implements w4.c_2.c_3 {

        final Set listeners = new LinkedHashSet<>();

        CameraIdleDispatcher(w4.c_2.c_3... listeners) {
            Collections.addAll(this.listeners, listeners);
        }

        @Override
        public void a() {
            for (w4.c_2.c_3 listener : (Set<w4.c_2.c_3>) listeners)
                listener.a();
        }
    }

    private static class MarkerClickDispatcher implements w4.c_2.g_2 {

        private Set filters = new LinkedHashSet<>();

        MarkerClickDispatcher(w4.c_2.g_2... filters) {
            Collections.addAll(this.filters, filters);
        }

        @Override
        public boolean h(y4.c_2 marker) {
            boolean consume = false;
            // |= does not short-circuit, so every filter sees the click even after one consumes
            // it. The result is true if any filter consumed it.
            for (w4.c_2.g_2 filter : (Set<w4.c_2.g_2>) filters)
                consume |= filter.h(marker);
            return consume;
        }
    }
}
