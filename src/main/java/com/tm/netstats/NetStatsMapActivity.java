/*
 * Shows the same filtered TCP and UDP connections as markers on a map. On each resume and each
 * refresh, it reads the four connection tables and applies the NetStatsPrefs filter. It labels
 * every entry with its app's name and icon, stores the list in connections, and starts an
 * IpInfoFetchTask that reports to this activity's own handler. When message 200 brings JSON back,
 * each returned server is matched to a stored connection by address, given its coordinates plus an
 * offset, and placed on the map. Failures show a dialog instead.
 */
package com.tm.netstats;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.maps.MapActivity;
import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.connections.ConnectionEntry;
import com.tm.connections.ConnectionReader;
import com.tm.map.IncidentMapView;
import com.tm.map.MapMarker;
import com.tm.map.MapMarkerStyle;
import com.tm.map.MapUtils;
import com.tm.prefs.local.NetStatsPrefs;
import com.tm.util.ActivityNavigator;
import com.tm.util.DialogBuilder;
import com.tm.util.DialogHelper;
import com.tm.util.WaitDialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetStatsMapActivity extends MapActivity implements Handler.Callback {

	private IncidentMapView mapView;

	/**
	 * Instance handler, unlike the list screen's static one; IpInfoFetchTask reports back through
	 * it.
	 */
	private Handler messageHandler;
	/**
	 * Written by loadConnectionsOnMap and read by handleMessage to match lookup results; it stays
	 * null until the first load.
	 */
	private List connections;
	
	private void showNoInfoDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.setTitle("Remote server information");
		builder.setMessage("No information available for the requested ip!");
		builder.setTheme(DialogHelper.getTheme());

		DialogHelper.show(this, builder);
	}
	
	private void loadConnectionsOnMap(IncidentMapView mapView) {
		if (mapView != null) {
			List connections4 = ConnectionReader.read("tcp");
			List connections6 = ConnectionReader.read("tcp6");
			List connections4udp = ConnectionReader.read("udp");
			List connections6udp = ConnectionReader.read("udp6");

			List filteredConnections = new ArrayList();
			int connectionFilter = NetStatsPrefs.getConnectionFilter();
			if (connectionFilter != 0) {
				addMatchingConnections(filteredConnections, connections4, connectionFilter);
				addMatchingConnections(filteredConnections, connections6, connectionFilter);
				addMatchingConnections(filteredConnections, connections4udp, connectionFilter);
				addMatchingConnections(filteredConnections, connections6udp, connectionFilter);
			} else {
				filteredConnections.addAll(connections4);
				filteredConnections.addAll(connections6);
				filteredConnections.addAll(connections4udp);
				filteredConnections.addAll(connections6udp);
			}

			PackageManager packageManager = getApplicationContext().getPackageManager();

			for (Iterator iterator = filteredConnections.iterator(); iterator.hasNext();) {
				ConnectionEntry entry = (ConnectionEntry) iterator.next();
				String displayName = "";
				String packageName = "";
				int uid = entry.getUid();

				// Default icon, replaced only when the app's ApplicationInfo is found.
				Drawable appIcon = getResources().getDrawable(R.drawable.icon);

				try {
					// Uids of 12 and below are labelled "System" with no package; higher uids are
					// looked up. A uid with no package name gets "uid: N (unknown process)". A
					// package whose info is not found keeps its package name but an empty label.
					if (uid > 12) {
						packageName = packageManager.getNameForUid(uid);
						if (packageName != null) {
							try {
								ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
								if (info != null) {
									appIcon = packageManager.getApplicationIcon(info);
									displayName = packageManager.getApplicationLabel(info).toString();
								}
							} catch (PackageManager.NameNotFoundException e) {
								// ignore
							}
						} else {
							displayName = "uid: " + uid + " (unknown process)";
						}
					} else {
						displayName = "System";
						packageName = "";
					}
				} catch (Exception e) {
					// nothing to do
				}

				// Labels and icons are written back onto the entries that handleMessage later
				// places on the map.
				entry.setPackageName(packageName);
				entry.setDisplayName(displayName);
				entry.setIcon(appIcon);
			}

			this.connections = filteredConnections;

			String attributes[] = { "ip", "lat", "lon" };
			IpInfoFetchTask task = new IpInfoFetchTask(filteredConnections, attributes, messageHandler);
			task.execute();
		}
	}

	/**
	 * Same rule as in NetStatsActivity: filter 1 keeps category below 4, and filter 2 keeps
	 * category 4 and above.
	 */
	private static void addMatchingConnections(List connections, List sourceConnections, int connectionFilter) {
		if (sourceConnections != null && sourceConnections.size() > 0) {
			for (Iterator iterator = sourceConnections.iterator(); iterator.hasNext();) {
				ConnectionEntry entry = (ConnectionEntry) iterator.next();
				int category = entry.getCategory();

				if (connectionFilter == 1 && category < 4) {
					connections.add(entry);
				} else if (connectionFilter == 2 && category >= 4) {
					connections.add(entry);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// For each server info, the first connection whose address equals its ip gets coordinates
		// and is added. Because of the inner break, later connections to the same ip get no
		// marker, and two infos with the same ip add that first entry twice.
		case 200:
			DialogHelper.dismissWaitDialog();
			try {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String json = bundle.getString("FEEDBACK_CONTENT");
					if (json != null && json.length() > 0) {
						List connections = this.connections;

						List markerConnections = new ArrayList();

						final List visitors = RemoteServerInfo.parse(json);

						// A null parse result places no markers and shows no dialog, whereas empty
						// or missing JSON shows the dialog.
						if (visitors != null) {
							for (Iterator iterator = visitors.iterator(); iterator.hasNext();) {
								RemoteServerInfo remoteServerInfo = (RemoteServerInfo) iterator.next();

								for (Iterator iterator2 = connections.iterator(); iterator2.hasNext();) {
									ConnectionEntry entry = (ConnectionEntry) iterator2.next();

									String entryAddress = ConnectionReader.toAddress(entry.getAddress());
									if (entryAddress.startsWith("::ffff:")) {
										entryAddress = entryAddress.replace("::ffff:", "");
									}

									String ip = remoteServerInfo.ip;
									if (entryAddress.equals(ip)) {
										// The MapUtils offsets are added to both coordinates. A
										// null latitude or longitude throws here and ends in the
										// no-info dialog.
										entry.setLatitude(remoteServerInfo.latitude.doubleValue() +
												MapUtils.getOffsetLat(0, 100));
										entry.setLongitude(remoteServerInfo.longitude.doubleValue() +
												MapUtils.getOffsetLon(0, 100));

										markerConnections.add(entry);
										break;
									}
								}
							}

							MapMarkerStyle style = new MapMarkerStyle();
							style.setStyle(2);

							// Markers are set even when no connection matched, in which case the
							// list is empty.
							this.mapView.setMarkers(markerConnections, R.drawable.icon, style);
						}
					} else {
						this.showNoInfoDialog();
					}
				} else {
					this.showNoInfoDialog();
				}
			} catch (Exception e) {
				this.showNoInfoDialog();
			}
			break;
		case 100:
			DialogBuilder builder = new DialogBuilder();
			builder.setTitle(getString(R.string.evnedex_speedo_wait_for_feedback));
			builder.setPositiveButtonTheme(DialogHelper.getTheme());
			
			WaitDialogHelper.show(this);
			break;
		}

		return false;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sidebar and leaves the screen only when none is open.
		if (this.mapView != null && this.mapView.isSidebarVisible()) {
			this.mapView.closeSidebar();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_netstats_map);

		this.messageHandler = new Handler(this);
		this.mapView = new IncidentMapView(this);
		this.mapView.initialize();

		if (mapView != null) {
			// Starts at zoom level 4 with the sidebar closed and a single menu marker wired to
			// MapMenuListener.
			mapView.setZoomLevel(4);

			mapView.closeSidebar();

			List markers = new ArrayList();
			MapMarker gpsToggleMarker = new MapMarker();
			gpsToggleMarker.setTitle(getString(R.string.evnedex_device_view_location_gps_satellite));
			gpsToggleMarker.setIcon(R.drawable.icon_map_satellite);
			gpsToggleMarker.setListener(new MapMenuListener(this, mapView));
			markers.add(gpsToggleMarker);

			mapView.setMarkers(markers);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view created in onCreate.
		this.mapView.release();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsSession.getInstance(this).start();
		// Connections are read and looked up again on every resume; unlike refreshNetStats,
		// existing markers are not cleared first.
		this.loadConnectionsOnMap(mapView);
		
		ImageView openListView = (ImageView) findViewById(R.id.netstats_openListView);
		ImageView refreshView = (ImageView) findViewById(R.id.netstats_refresh);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 204 equals the 0xCC alpha used by the colour filter in the other branch.
			openListView.setAlpha(204);
			refreshView.setAlpha(204);
		} else {
			openListView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
			refreshView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	public void refreshNetStats(View v) {
		if (this.mapView != null) {
			// Old markers are removed before the reload, so only results from the new lookup are
			// added.
			mapView.clearMarkers();
			this.loadConnectionsOnMap(mapView);
		}
	}
	
	public void showListView(View v) {
		ActivityNavigator.navigate(this, NetStatsActivity.class);
		// finish() closes the map so it does not remain beneath the list screen.
		finish();
	}
}
