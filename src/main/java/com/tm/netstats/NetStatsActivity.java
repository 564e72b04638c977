/*
 * Shows the device's TCP and UDP connections, IPv4 and IPv6, in a list, using a refresh interval
 * and connection filter taken from NetStatsPrefs. onCreate installs the activity as callback of a
 * static Handler and queues message 600. Each 600 clears the adapter, posts a reload to the list
 * view and queues itself again while the stored interval is positive. Messages 100, 200 and 500
 * drive the remote-server lookup: 100 opens a wait dialog, 200 shows details of the first returned
 * server, and 500 shows an error. The configuration dialog maps between spinner positions and
 * stored intervals and filter codes.
 */
package com.tm.netstats;

import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.connections.ConnectionEntry;
import com.tm.connections.ConnectionReader;
import com.tm.prefs.local.NetStatsPrefs;
import com.tm.util.ActivityNavigator;
import com.tm.util.DialogBuilder;
import com.tm.util.DialogHelper;
import com.tm.util.WaitDialogHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NetStatsActivity extends ListActivity implements Handler.Callback {
	
	/**
	 * Holds the list rows: loadConnections adds to it, and refreshNetStats and onDestroy clear it.
	 */
	ConnectionAdapter adapter;
	ListView listView;
	
	/**
	 * Static so the static requestIpDetails can hand it to IpInfoFetchTask. It is set in onCreate
	 * and nulled in onDestroy, so a call outside that span passes null to the task.
	 */
	static Handler messageHandler;

	// Stores the refresh interval for the selected spinner position
	static void saveRefreshInterval(int selection) {
		// Positions 0–4 map to 3000, 5000, 10000, 30000 and 60000 ms. Any other position stores
		// -1, which stops automatic refresh in case 600. This must mirror the reverse mapping in
		// showConfigurationDialog and the order of evnedex_netstats_update_interval.
		switch (selection) {
		case 0:
			NetStatsPrefs.setRefreshInterval(3000);
			break;
		case 1:
			NetStatsPrefs.setRefreshInterval(5000);
			break;
		case 2:
			NetStatsPrefs.setRefreshInterval(10000);
			break;
		case 3:
			NetStatsPrefs.setRefreshInterval(30000);
			break;
		case 4:
			NetStatsPrefs.setRefreshInterval(60000);
			break;
		default:
			NetStatsPrefs.setRefreshInterval(-1);
			break;
		}
	}

	/**
	 * Reads the four tables and keeps either all entries (filter 0) or only those matching the
	 * filter. It sorts them with ConnectionComparator and adds them to the adapter.
	 * Notify-on-change is off during the adds and a single notifyDataSetChanged follows, so the
	 * list is told of the change once rather than per row. With no rows nothing is added and no
	 * notify is sent.
	 */
	static void loadConnections(NetStatsActivity activity) {
		List connections4 = ConnectionReader.read("tcp");
		List connections6 = ConnectionReader.read("tcp6");
		List connections4udp = ConnectionReader.read("udp");
		List connections6udp = ConnectionReader.read("udp6");

		List filteredConnections = new ArrayList();
		int connectionFilter = NetStatsPrefs.getConnectionFilter();
		// Any nonzero filter goes through addMatchingConnections; codes other than 1 or 2 keep no
		// rows there.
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

		if (filteredConnections.size() > 0) {
			Collections.sort(filteredConnections, new ConnectionComparator(activity));
			activity.adapter.setNotifyOnChange(false);
			for (Iterator iterator = filteredConnections.iterator(); iterator.hasNext();) {
				activity.adapter.add((ConnectionEntry) iterator.next());
			}
			activity.adapter.setNotifyOnChange(true);
			activity.adapter.notifyDataSetChanged();
		}
	}

	private void refreshNetStats() {
		// The adapter is emptied at once, but the reload is posted to the list view's queue and
		// runs only after the current message finishes.
		this.adapter.clear();
		listView.post(new RefreshTask(this));
	}

	public static void requestIpDetails(List entries) {
		// These keys are passed unchanged to IpInfoFetchTask with the entries, and the results
		// arrive at messageHandler.
		String attributes[] = { "ip", "cc", "cn", "rc", "r", "c", "lat", "lon", "ctc", "ct", "cnt", "o", "tz" };
		IpInfoFetchTask task = new IpInfoFetchTask(entries, attributes, messageHandler);
		task.execute();
	}
	
	/**
	 * Filter 1 keeps entries with category below 4, and filter 2 keeps category 4 and above. For
	 * example, category 3 is kept under filter 1 and dropped under filter 2. A null or empty
	 * source adds nothing.
	 */
	static void addMatchingConnections(List connections, List sourceConnections, int connectionFilter) {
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
	
	/**
	 * Shared by every failed lookup: code 500, a missing bundle, an empty parse result, or any
	 * exception while building the dialog.
	 */
	private void showRemoteInfoError() {
		DialogBuilder builder = new DialogBuilder();
		builder.setTitle("Remote server information");
		builder.setMessage("No information available for the requested ip!");
		builder.setTheme(DialogHelper.getTheme());

		DialogHelper.show(this, builder);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		// Successful lookup: the wait dialog is closed first, then the JSON stored under
		// FEEDBACK_CONTENT is parsed and only the first server entry is shown.
		case 200:
			DialogHelper.dismissWaitDialog();
			try {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String json = bundle.getString("FEEDBACK_CONTENT");
					final List serverInfos = RemoteServerInfo.parse(json);

					if (serverInfos != null && !serverInfos.isEmpty()) {
						RemoteServerInfo serverInfo = (RemoteServerInfo) serverInfos.get(0);

						DialogBuilder builder = new DialogBuilder();
						builder.setTitle("Remote Server Info");
						builder.setPositiveButton("OK");
						builder.setTheme(DialogHelper.getTheme());

						LayoutInflater inflater = LayoutInflater.from(this);
						View view = inflater.inflate(R.layout.dialog_netstat_remote_server_info, null);
						
						builder.setView(view);
						
						TextView latitudeTextView = null;
						TextView longitudeTextView = null;

						// Each field's table row is switched to VISIBLE only when the value is
						// non-null and non-empty.
						String ip = serverInfo.ip;
						if (ip != null && ip.length() > 0) {
							((TableRow) view.findViewById(R.id.rowIp)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.ip_txt)).setText(ip);
						}
						
						String countryCode = serverInfo.countryCode;
						if (countryCode != null && countryCode.length() > 0) {
							((TableRow) view.findViewById(R.id.rowCountryCode)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.countryCode_txt)).setText(countryCode);
						}

						String countryName = serverInfo.countryName;
						if (countryName != null && countryName.length() > 0) {
							((TableRow) view.findViewById(R.id.rowCountryName)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.countryName_txt)).setText(countryName);
						}

						String regionCode = serverInfo.regionCode;
						if (regionCode != null && regionCode.length() > 0) {
							((TableRow) view.findViewById(R.id.rowRegionCode)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.regionCode_txt)).setText(regionCode);
						}

						String regionName = serverInfo.regionName;
						if (regionName != null && regionName.length() > 0) {
							((TableRow) view.findViewById(R.id.rowRegionName)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.regionName_txt)).setText(regionName);
						}

						String city = serverInfo.city;
						if (city != null && city.length() > 0) {
							((TableRow) view.findViewById(R.id.rowCity)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.city_txt)).setText(city);
						}

						final Double latitude = serverInfo.latitude;
						// A coordinate of exactly 0.0 is treated as absent, the same as null.
						if (latitude != null && latitude.doubleValue() != 0.0) {
							((TableRow) view.findViewById(R.id.rowLat)).setVisibility(View.VISIBLE);
							latitudeTextView = ((TextView) view.findViewById(R.id.latitude_txt));
							latitudeTextView.setText(String.valueOf(latitude));
						}

						final Double longitude = serverInfo.longitude;
						if (longitude != null && longitude.doubleValue() != 0.0) {
							((TableRow) view.findViewById(R.id.rowLon)).setVisibility(View.VISIBLE);
							longitudeTextView = ((TextView) view.findViewById(R.id.longitude_txt));
							longitudeTextView.setText(String.valueOf(longitude));
						}

						// Only when both coordinates are present are they reformatted, underlined,
						// tinted and made clickable; a single coordinate keeps its plain
						// String.valueOf text.
						if (latitudeTextView != null && longitudeTextView != null) {
							// Locale.US symbols force '.' as decimal separator whatever the device
							// locale, and the pattern keeps four decimals: 48.208493 becomes
							// "48.2085". Values below 1 in magnitude lose the leading zero, so 0.5
							// gives ".5000".
							DecimalFormat format = new DecimalFormat("###.0000",
									new DecimalFormatSymbols(Locale.US));

							String lat = format.format(latitude);
							String lng = format.format(longitude);

							SpannableString latUnderlined = new SpannableString(lat);
							latUnderlined.setSpan(new UnderlineSpan(), 0, latUnderlined.length(), 0);

							latitudeTextView.setText(latUnderlined);
							latitudeTextView.setTextColor(getResources().getColor(R.color.evnedex_cyan));

							SpannableString lngUnderlined = new SpannableString(lng);
							lngUnderlined.setSpan(new UnderlineSpan(), 0, lngUnderlined.length(), 0);

							longitudeTextView.setText(lngUnderlined);
							longitudeTextView.setTextColor(getResources().getColor(R.color.evnedex_cyan));

							// One listener serves both views and carries the unrounded
							// coordinates, not the formatted text.
							LocationClickListener clickListener = new LocationClickListener(this, latitude, longitude);
							latitudeTextView.setOnClickListener(clickListener);
							longitudeTextView.setOnClickListener(clickListener);
						}

						String zipCode = serverInfo.zipCode;
						if (zipCode != null && zipCode.length() > 0) {
							((TableRow) view.findViewById(R.id.rowZipCode)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.zipCode_txt)).setText(String.valueOf(zipCode));
						}

						String metroCode = serverInfo.metroCode;
						if (metroCode != null && metroCode.length() > 0) {
							((TableRow) view.findViewById(R.id.rowMetroCode)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.metroCode_txt)).setText(metroCode);
						}

						String areaCode = serverInfo.areaCode;
						if (areaCode != null && areaCode.length() > 0) {
							((TableRow) view.findViewById(R.id.rowArea)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.areaCode_txt)).setText(areaCode);
						}

						DialogHelper.show(this, builder);
					} else {
						showRemoteInfoError();
					}
				} else {
					showRemoteInfoError();
				}
			} catch (Exception e) {
				showRemoteInfoError();
			}
			break;
		// Lookup failure: closes the wait dialog and reports that no information is available.
		case 500:
			DialogHelper.dismissWaitDialog();
			showRemoteInfoError();
			break;
		// Timer tick: reloads the list, then schedules the next tick from the interval stored at
		// this moment.
		case 600:
			this.refreshNetStats();
			
			long interval = NetStatsPrefs.getRefreshInterval();
			if (interval > 0) {
				if (messageHandler != null) {
					// Removing pending 600 messages before queueing keeps a single tick chain, so
					// ticks cannot pile up.
					messageHandler.removeMessages(600);
					messageHandler.sendEmptyMessageDelayed(600, interval);
				}
			} else {
				if (messageHandler != null) {
					// A non-positive interval cancels any pending tick, and no further tick is
					// queued from here.
					messageHandler.removeMessages(600);
				}
			}
			break;
		// Opens the wait dialog that cases 200 and 500 later dismiss.
		case 100:
			DialogBuilder builder = new DialogBuilder();
			builder.setTitle(getString(R.string.evnedex_speedo_wait_for_feedback));
			builder.setPositiveButtonTheme(DialogHelper.getTheme());
			
			WaitDialogHelper.show(this);
			break;
		}

		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// the plain Handler built in onCreate.
		return false;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.setContentView(R.layout.activity_netstats);
		
		messageHandler = new Handler(this);
		// The first tick uses the stored interval. With -1, Handler treats the negative delay as
		// zero, so one refresh runs at once and case 600 then stops the cycle.
		messageHandler.sendEmptyMessageDelayed(600, NetStatsPrefs.getRefreshInterval());

		this.listView = getListView();
		PackageManager packageManager = getApplicationContext().getPackageManager();
		this.adapter = new ConnectionAdapter(this, packageManager);

		this.listView.setAdapter(this.adapter);
		this.listView.setTextFilterEnabled(true);

		// InitTask is posted instead of being run inline, so it runs after onCreate returns.
		this.listView.post(new InitTask(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.adapter != null) {
			this.adapter.clear();
		}
		
		if (messageHandler != null) {
			// A tick already queued still arrives after this, but the null check in case 600 then
			// skips rescheduling.
			messageHandler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsSession.getInstance(this).start();
		
		ImageView openMapView = (ImageView) findViewById(R.id.netstats_openMapView);
		ImageView refreshView = (ImageView) findViewById(R.id.netstats_refresh);
		ImageView settingsView = (ImageView) findViewById(R.id.netstats_settings);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 204 is 0xCC, the same 80% opacity as the #CC alpha in the colour filter, so both
			// branches dim the icons alike.
			openMapView.setAlpha(204);
			refreshView.setAlpha(204);
			settingsView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
		} else {
			openMapView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
			refreshView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
			settingsView.setColorFilter(Color.parseColor("#CCFFFFFF"), android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}

	public void refreshNetStats(View paramView) {
		// Reloads the list once and leaves the queued timer tick as it is.
		this.refreshNetStats();
	}

	public void showConfigurationDialog(View v) {
		DialogBuilder builder = new DialogBuilder();
		builder.setTitle("Netstats Configuration");
		builder.setPositiveButton(getString(R.string.evnedex_general_ok));
		builder.setTheme(DialogHelper.getTheme());

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_netstats_configuration, null);

		builder.setView(view);
		
		Spinner refreshIntervalSpinner = (Spinner) view.findViewById(R.id.spinner_netstats_refresh_interval);
		ArrayAdapter<CharSequence> adapterInterval = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.evnedex_netstats_update_interval, R.layout.elem_settings_wizzard_simple_spinner_item);
		adapterInterval.setDropDownViewResource(R.layout.elem_settings_wizzard_custom_spinner);
		refreshIntervalSpinner.setAdapter(adapterInterval);
		
		// Reverse of saveRefreshInterval: each known interval selects its position, and any other
		// value, including -1, selects position 5.
		int selectedItem = 0;
		
		long interval = NetStatsPrefs.getRefreshInterval();
		if (interval == 3000) {
			selectedItem = 0;
		} else if (interval == 5000) {
			selectedItem = 1;
		} else if (interval == 10000) {
			selectedItem = 2;
		} else if (interval == 30000) {
			selectedItem = 3;
		} else if (interval == 60000) {
			selectedItem = 4;
		} else {
			selectedItem = 5;
		}
		
		refreshIntervalSpinner.setSelection(selectedItem);
		refreshIntervalSpinner.setOnItemSelectedListener(new IntervalSpinnerListener(this, selectedItem));
		
		Spinner connectionSpinner = (Spinner) view.findViewById(R.id.spinner_netstats_connection);
		ArrayAdapter<CharSequence> adapterConnections = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.evnedex_netstats_selection, R.layout.elem_settings_wizzard_simple_spinner_item);
		adapterConnections.setDropDownViewResource(R.layout.elem_settings_wizzard_custom_spinner);
		connectionSpinner.setAdapter(adapterConnections);
		
		// The filter value is used directly as the spinner position, so filter codes 0–2 must
		// follow the order of evnedex_netstats_selection.
		selectedItem = NetStatsPrefs.getConnectionFilter();
		connectionSpinner.setSelection(selectedItem);
		connectionSpinner.setOnItemSelectedListener(new ConnectionSpinnerListener(this));
		
		DialogHelper.show(this, builder);
	}

	public void showMap(View v) {
		// Opens the map view of the same connections.
		ActivityNavigator.navigate(this, NetStatsMapActivity.class);
	}
}
