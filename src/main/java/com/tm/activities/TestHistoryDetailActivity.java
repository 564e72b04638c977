/*
 * Abstract base for screens that show one stored speed test record. onCreate finds the record by
 * the timestamp passed in the intent and finishes when none matches. Each onResume lets the
 * subclass refresh its content. It then either loads the map asynchronously or hides the map view.
 * When the map arrives, onMapReady stores it and places a fixed marker and camera at the record's
 * location. bindEntryViews fills the shared header views from the same record. Subclasses must
 * call it only while entry is set.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnedex.widget.R;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.SpeedFeedback;
import com.tm.view.NetworkCircleView;

import speedtest.marker.MarkerIcons;

import records.CacheCleaner;
import records.NetworkRecord;

public abstract class TestHistoryDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * The record on display, set in onCreate; it is read by onResume, updateMap and
     * bindEntryViews.
     */
    protected NetworkRecord entry;
    /**
     * Set only in onMapReady, so updateMap may be called only after the map has been delivered.
     */
    private GoogleMap map;

    @BindView(R.id.ncv_network_type)
    NetworkCircleView mNcvNetworkType;

    @BindView(R.id.network)
    TextView mTvNetwork;
    @BindView(R.id.timestamp)
    TextView mTvDate;

    private void initMap() {
        // The cast assumes the layout holds a SupportMapFragment with id map; the map arrives
        // later through onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void updateMap() {
        if (entry != null) {
            // Gestures and the map toolbar are turned off, so the map acts as a still preview of
            // where the test ran.
            map.getUiSettings().setAllGesturesEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(entry.getLatitude(), entry.getLongitude()))
                .icon(MarkerIcons.createIcon(this, entry));
            map.addMarker(marker);
            // Zoom 15 frames the streets around the point, and a 1 ms animation makes the move all
            // but instant.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(entry.getLatitude(), entry.getLongitude()),15.0F);
            map.animateCamera(cameraUpdate, 1, null);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null) {
            this.map = googleMap;
            updateMap();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra falls back to timestamp 0, which then goes to the same lookup and is
        // treated as not found if no record matches.
        long timestamp = intent.hasExtra("extra_st_ts") ? intent.getLongExtra("extra_st_ts", 0) : 0;
        entry = CacheCleaner.getEntry(timestamp);
        if (entry == null) {
            Log.e(logTag, "speed test entry not found");
            finish();
        }
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SPEED;
    }

    /**
     * Called on every onResume before the map is set up; subclasses fill their own views here.
     */
    protected abstract void refreshContent();

    protected void bindEntryViews() {
        SpeedFeedback.setNetworkIcon(mNcvNetworkType, entry);
        mTvNetwork.setText(SpeedFeedback.getNetworkLabel(entry));
        mTvDate.setText(DateFormatUtils.formatDateAndTime(entry.getTimestamp()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableHomeUp();
        refreshContent();
        // Only records with a location get a map; otherwise the map view is set to GONE so it
        // takes up no space.
        if (entry.hasLocation()) {
            initMap();
        } else {
            findViewById(R.id.map).setVisibility(View.GONE);
        }
    }
}
