/*
 * Android map screen that loads nearby network-quality incidents, draws them as markers with
 * filter buttons, and lets the user open their own incidents or report a new one. onResume
 * disables the report button, shows a wait dialog, and either starts an IncidentLoader thread with
 * the last known location or posts message 601 with an empty string itself. handleMessage takes
 * 601 or 502 on the UI thread, parses the JSON reply into Incident objects, redraws the map and
 * re-enables the button. The marker, row and dialog listener classes call back into the static
 * helpers here, which read the incidentTypes and incidentStates arrays that onCreate loads.
 */
package com.tm.quality;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.ServiceState;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.map.IncidentMapView;
import com.tm.map.MapMarker;
import com.tm.map.MapMarkerStyle;
import com.tm.map.MapUtils;
import com.tm.monitoring.ConnectionCounter;
import com.tm.monitoring.Incident;
import com.tm.monitoring.IncidentManager;
import com.tm.monitoring.Monitoring;
import com.tm.util.CountryCodeProvider;
import com.tm.util.DialogBuilder;
import com.tm.util.DialogHelper;
import com.tm.util.TimeFormat;
import com.tm.util.WaitDialogHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityUserFeedback extends MapActivity implements Handler.Callback {

	
	protected final String logTag = "RO.QualityUserFeedback";
	
    /**
     * Created in onCreate and destroyed in onDestroy; every marker helper draws onto it.
     */
    private IncidentMapView incidentMap;
    /**
     * Replaced on each onResume and dismissed when handleMessage gets a reply, so only one wait
     * dialog is tracked at a time.
     */
    private AlertDialog progressDialog;
    /**
     * Kept only so onDestroy can dismiss whichever of its three sub-dialogs is still open.
     */
    private NewIncidentDialog newIncidentDialog;
    /**
     * Reset to false on each onResume and set from CountryCodeProvider only on message 601;
     * message 502 leaves it false, and NewIncidentDialog gets the value at click time.
     */
    private boolean canReport = false;
    /**
     * Both refreshed by updateMyIncidents from the connection counter; incidentList starts as an
     * empty list when the manager is null.
     */
    IncidentManager incidents;
    List incidentList;
    /**
     * Indexed directly by Incident type and state, so a type or state outside the resource arrays
     * throws ArrayIndexOutOfBoundsException.
     */
    String[] incidentTypes;
    String[] incidentStates;

    /**
     * State 0 is what parseIncidents produces for "active" equal to 1; it gets one gradient and
     * any other state gets the other.
     */
    private static int getStateBackground(int newState) {
        if (newState == 0) {
            return R.drawable.gradient_voice_1;
        } else {
            return R.drawable.gradient_network_1;
        }
    }

    /**
     * MapActivity requires this answer; no route is drawn on this map.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Shows the time left until begin plus 24 hours; for an incident that began 2 hours ago, 22 h
     * remain, so 79200 seconds go to TimeFormat.formatDuration. Past the 24 hours the seconds
     * value is negative.
     */
    private static String formatExpiry(long expiryTimestamp) {
        expiryTimestamp = expiryTimestamp + 1000 * 60 * 60 * 24; // 24 hours
        long dt = expiryTimestamp - System.currentTimeMillis();
        dt = dt / 1000; // in sec
        return (TimeFormat.formatDuration(dt) + " [hh:mm]");
    }

    /**
     * Returns null when the text is not valid JSON (including an empty string, which org.json
     * rejects), when there is no "incidents" key, or when any field has the wrong type; one bad
     * element therefore drops the whole list. Keys that are absent leave the Incident at its
     * defaults.
     */
    private static List parseIncidents(String stringObject) {
        try {
            JSONObject jsonObj = new JSONObject(stringObject);
            if (!jsonObj.has("incidents")) {
                return null;
            }
            JSONArray incidents = jsonObj.getJSONArray("incidents");
            List incidentList = new ArrayList();

            //      analyze each single incident object
            for (int i = 0; i < incidents.length(); i++) {
                Incident incident = new Incident();

                JSONObject element = incidents.getJSONObject(i);
                if (element.has("lat")) {
                    // The MapUtils offsets are added to the raw coordinates, so the map and the
                    // detail dialog show the shifted position, not the received one.
                    incident.setLatitude(element.getDouble("lat") + MapUtils.getOffsetLat(0, 6));
                }
                if (element.has("lng")) {
                    incident.setLongitude(element.getDouble("lng") + MapUtils.getOffsetLon(0, 10));
                }
                if (element.has("type")) {
                    incident.setType(element.getInt("type"));
                }
                if (element.has("provider")) {
                    incident.setProvider(element.getString("provider"));
                }
                if (element.has("begin")) {
                    incident.setBegin(element.getLong("begin"));
                }
                if (element.has("last")) {
                    incident.setLast(element.getLong("last"));
                }
                if (element.has("count")) {
                    incident.setCount(element.getInt("count"));
                }
                if (element.has("providerName")) {
                    incident.setProviderName(element.getString("providerName"));
                }
                if (element.has("active")) {
                    // Inverts the server flag: "active" 1 becomes state 0 and any other value
                    // becomes state 1, the same state numbers the marker helpers and state arrays
                    // use.
                    incident.setState(element.getInt("active") == 1 ? 0 : 1);
                }

                // The bin coordinates are stored as received, without the offset applied to lat
                // and lng.
                if (element.has("binLat")) {
                    incident.setBinLatitude(element.getDouble("binLat"));
                }
                if (element.has("binLng")) {
                    incident.setBinLongitude(element.getDouble("binLng"));
                }

                incidentList.add(incident);
            }
            return incidentList;
        } catch (JSONException e) {
            Monitoring.logException(e);
        }
        return null;
    }

    /**
     * Keeps only incidents matching both type and state, e.g. type 2 and state 0 drops a type 2
     * incident in state 1. Null input gives null, not an empty list, so callers pass null straight
     * on to addMarkers.
     */
    static List filterIncidents(List incidents, int type, int state) {
        List incidentList = new ArrayList();
        if (incidents == null) {
            return null;
        }
        for (Iterator it = incidents.iterator(); it.hasNext(); ) {
            Incident incident = (Incident) it.next();
            if (incident.getType() == type && incident.getState() == state) {
                incidentList.add(incident);
            }
        }
        return incidentList;
    }

    /**
     * Undoes the disabled and pressed look that onResume sets while the incident request is
     * running.
     */
    private void enableNewFailureButton() {
        RelativeLayout buttonNewFailure = (RelativeLayout) findViewById(R.id.new_failure);
        buttonNewFailure.setEnabled(true);
        buttonNewFailure.setClickable(true);
        buttonNewFailure.setPressed(false);
    }

    /**
     * Shows the details of a single incident in a dialog.
     */
    static void showIncidentDetails(QualityUserFeedback activity, Incident incident) {
        DialogBuilder dialog = new DialogBuilder();
        // Title and state text are looked up by index, so onCreate must have filled the arrays
        // before this runs.
        dialog.setTitle(activity.incidentTypes[incident.getType()]);
        dialog.setNegativeText(activity.getString(R.string.evnedex_general_cancel));
        dialog.setNegativeListener(DialogHelper.getDismissListener());
        // Only state 0 incidents get the resolve button; for others the dialog has just the cancel
        // button.
        if (incident.getState() == 0) {
            dialog.setPositiveText(activity.getString(R.string.evnedex_quality_mark_as_resolved));
            dialog.setPositiveListener(new MarkResolvedListener(activity, incident));
        }

        View content = activity.getLayoutInflater().inflate(R.layout.dialog_quality_show_ticket, null);

        TextView locationValue = (TextView) content.findViewById(R.id.location_value);
        // US symbols keep the decimal point a dot in every locale; 48.137154 formats as "48.1372".
        DecimalFormat format = new DecimalFormat("###.0000", new DecimalFormatSymbols(Locale.US));
        String location = format.format(incident.getLatitude()) + ", " + format.format(incident.getLongitude());
        SpannableString underlined = new SpannableString(location);
        underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
        locationValue.setText(underlined);
        locationValue.setTextColor(activity.getResources().getColor(R.color.evnedex_cyan));
        // The underlined, coloured text acts as a link handled by LocationClickListener for this
        // incident.
        locationValue.setOnClickListener(new LocationClickListener(activity, incident));

        // current network operator, falls back to the numeric code
        TextView providerValue = (TextView) content.findViewById(R.id.provider_value);
        // Shows the device's current operator, not the provider fields stored on the incident;
        // "N/A" stays when Monitoring has no ServiceState.
        ServiceState serviceState = Monitoring.getInstance().getServiceState();
        String provider = "N/A";
        if (serviceState != null) {
            String operatorNumeric = serviceState.getOperatorNumeric();
            provider = serviceState.getOperatorAlphaLong();
            if (provider == null || provider.length() <= 0) {
                provider = operatorNumeric;
            }
        }
        providerValue.setText(provider);

        ((TextView) content.findViewById(R.id.begin_value))
                .setText(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(incident.getBegin())));
        ((TextView) content.findViewById(R.id.expire_value)).setText(formatExpiry(incident.getBegin()));

        TextView stateValue = (TextView) content.findViewById(R.id.state_value);
        stateValue.setText(activity.incidentStates[incident.getState()]);
        stateValue.setBackgroundResource(getStateBackground(incident.getState()));

        dialog.setView(content);
        DialogHelper.show(activity, dialog);
    }

    /**
     * Shows the list of the user's own incidents in a dialog.
     */
    static void showMyIncidents(QualityUserFeedback activity, List incidents) {
        // Rows are stacked by RelativeLayout rules, which need distinct view ids to refer to.
        RelativeLayout layout = new RelativeLayout(activity);
        int previousId = 0;
        for (int i = 0; i < incidents.size(); i++) {
            Incident incident = (Incident) incidents.get(i);
            View row = LayoutInflater.from(activity.getBaseContext())
                    .inflate(R.layout.elem_quality_incident_summary, null);
            int type = incident.getType();
            ((TextView) row.findViewById(R.id.type_txt)).setText(activity.incidentTypes[type]);
            int state = incident.getState();
            TextView stateText = (TextView) row.findViewById(R.id.state_txt);
            stateText.setText(activity.incidentStates[state]);
            stateText.setBackgroundResource(getStateBackground(state));
            ((TextView) row.findViewById(R.id.expire_txt)).setText(formatExpiry(incident.getBegin()));
            row.setOnClickListener(new IncidentClickListener(activity, incident));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // separator only between rows
            if (i + 1 < incidents.size()) {
                row.findViewById(R.id.center).setVisibility(View.VISIBLE);
            } else {
                row.findViewById(R.id.center).setVisibility(View.GONE);
            }
            // stack each row below the previous one
            if (i == 0) {
                previousId = row.getId();
            } else {
                params.addRule(RelativeLayout.BELOW, previousId);
                row.setId(previousId + 1);
                previousId++;
            }
            layout.addView(row, params);
        }

        DialogBuilder dialog = new DialogBuilder();
        dialog.setTitle(activity.getString(R.string.evnedex_quality_my_incidents));
        dialog.setView(layout);
        dialog.setPositiveText(activity.getString(R.string.evnedex_general_ok));
        dialog.setPositiveListener(DialogHelper.getDismissListener());
        DialogHelper.show(activity, dialog);
    }

    /**
     * Writes the count into the headline, draws every incident, then replaces the map's marker
     * buttons; one MapMarkerStyle with mode 1 is shared by the initial draw and all filter
     * listeners so redraws look the same.
     */
    private void showIncidentsOnMap(List incidents, IncidentMapView incidentMap) {

        MapMarkerStyle markerStyle = new MapMarkerStyle();
        markerStyle.setMode(1);

        if (incidentMap != null) {
            TextView headline = (TextView) findViewById(R.id.txtHeadline);
            // Null and empty lists both show a count of 0.
            if (incidents != null && incidents.size() > 0) {
                headline.setText(getResources().getString(R.string.evnedex_quality_incident_map_title) + ": " + incidents.size());
            } else {
                headline.setText(getResources().getString(R.string.evnedex_quality_incident_map_title) + ": " + "0");
            }
            incidentMap.hideMenu();

            addIncidentMarkers(incidents, incidentMap, markerStyle);

            // show Marker
            List markerInfos = new ArrayList();

            MapMarker marker0 = new MapMarker();
            marker0.setLabel(getString(R.string.evnedex_device_view_location_gps_satellite));
            marker0.setIcon(R.drawable.icon_map_satellite);
            marker0.setClickListener(new SatelliteToggleListener(this, incidentMap));
            markerInfos.add(marker0);

            MapMarker marker1 = new MapMarker();
            marker1.setLabel(getString(R.string.evnedex_quality_map_all_incidents));
            marker1.setIcon(R.drawable.marker_quality_summary);
            marker1.setClickListener(new ShowAllIncidentsListener(this, incidentMap, incidents, markerStyle));
            markerInfos.add(marker1);

            // Same resource as incidentTypes, so labels 0 to 3 line up with the types 0 to 3 that
            // the four filter listeners pass to filterIncidents.
            String[] incidentTypesLocalized = getResources().getStringArray(R.array.evnedex_quality_incident_types);

            MapMarker markerVC = new MapMarker();
            markerVC.setLabel(incidentTypesLocalized[0]);
            markerVC.setIcon(R.drawable.marker_quality_no_coverage_v3);
            markerVC.setLabelColor(getResources().getColor(R.color.evnedex_cyan));
            markerVC.setClickListener(new NoCoverageFilterListener(this, incidentMap, incidents, markerStyle));
            markerInfos.add(markerVC);

            MapMarker markerVNC = new MapMarker();
            markerVNC.setLabel(incidentTypesLocalized[1]);
            markerVNC.setIcon(R.drawable.marker_quality_voice_no_call_v3);
            markerVNC.setLabelColor(getResources().getColor(R.color.evnedex_cyan));
            markerVNC.setClickListener(new VoiceNoCallFilterListener(this, incidentMap, incidents, markerStyle));
            markerInfos.add(markerVNC);

            MapMarker markerVBQ = new MapMarker();
            markerVBQ.setLabel(incidentTypesLocalized[2]);
            markerVBQ.setIcon(R.drawable.marker_quality_voice_bad_quality_v3);
            markerVBQ.setLabelColor(getResources().getColor(R.color.evnedex_cyan));
            markerVBQ.setClickListener(new VoiceBadQualityFilterListener(this, incidentMap, incidents, markerStyle));
            markerInfos.add(markerVBQ);

            MapMarker markerDNC = new MapMarker();
            markerDNC.setLabel(incidentTypesLocalized[3]);
            markerDNC.setIcon(R.drawable.marker_quality_data_no_connection_v3);
            markerDNC.setLabelColor(getResources().getColor(R.color.evnedex_cyan));
            markerDNC.setClickListener(new DataNoConnectionFilterListener(this, incidentMap, incidents, markerStyle));
            markerInfos.add(markerDNC);
            incidentMap.setMarkerButtons(markerInfos);
        }
    }

    /**
     * Does nothing when Monitoring has no connection counter, leaving the "my incidents" entry as
     * the layout set it; otherwise it is shown only when the manager returns at least one
     * incident.
     */
    final void updateMyIncidents() {
        ConnectionCounter connectionCounter = Monitoring.getConnectionCounter();
        if (connectionCounter != null) {
            incidents = connectionCounter.getIncidentManager();
            incidentList = new ArrayList();
            if (this.incidents != null) {
                incidentList = this.incidents.getIncidents();
            }
            if (incidentList != null && incidentList.size() > 0) {
                RelativeLayout my_incidents = (RelativeLayout) findViewById(R.id.my_incidents);
                my_incidents.setVisibility(View.VISIBLE);
                my_incidents.setOnClickListener(new MyIncidentsClickListener(this));
            } else {
                ((RelativeLayout) findViewById(R.id.my_incidents)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each filter helper clears the map first, then adds state 1 markers before state 0 markers,
     * each with its own drawable.
     */
    static void showNoCoverageIncidents(List incidents, IncidentMapView incidentMap, MapMarkerStyle markerStyle) {
        incidentMap.clearMarkers();
        incidentMap.addMarkers(filterIncidents(incidents, 0, 1), R.drawable.marker_quality_no_coverage_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 0, 0), R.drawable.marker_quality_no_coverage_v3, markerStyle);
    }

    static void showVoiceNoCallIncidents(List incidents, IncidentMapView incidentMap, MapMarkerStyle markerStyle) {
        incidentMap.clearMarkers();
        incidentMap.addMarkers(filterIncidents(incidents, 1, 1), R.drawable.marker_quality_voice_no_call_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 1, 0), R.drawable.marker_quality_voice_no_call_v3, markerStyle);
    }

    static void showVoiceBadQualityIncidents(List incidents, IncidentMapView incidentMap, MapMarkerStyle markerStyle) {
        incidentMap.clearMarkers();
        incidentMap.addMarkers(filterIncidents(incidents, 2, 1), R.drawable.marker_quality_voice_bad_quality_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 2, 0), R.drawable.marker_quality_voice_bad_quality_v3, markerStyle);
    }

    static void showDataNoConnectionIncidents(List incidents, IncidentMapView incidentMap, MapMarkerStyle markerStyle) {
        incidentMap.clearMarkers();
        incidentMap.addMarkers(filterIncidents(incidents, 3, 1), R.drawable.marker_quality_data_no_connection_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 3, 0), R.drawable.marker_quality_data_no_connection_v3, markerStyle);
    }

    /**
     * Draws all four types with the same type, state and drawable pairs the single-type helpers
     * use, so "all incidents" equals the four filters combined.
     */
    static void addIncidentMarkers(List incidents, IncidentMapView incidentMap, MapMarkerStyle markerStyle) {
        incidentMap.clearMarkers();

        incidentMap.addMarkers(filterIncidents(incidents, 0, 1), R.drawable.marker_quality_no_coverage_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 0, 0), R.drawable.marker_quality_no_coverage_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 1, 1), R.drawable.marker_quality_voice_no_call_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 1, 0), R.drawable.marker_quality_voice_no_call_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 2, 1), R.drawable.marker_quality_voice_bad_quality_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 2, 0), R.drawable.marker_quality_voice_bad_quality_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 3, 1), R.drawable.marker_quality_data_no_connection_resolved_v3, markerStyle);
        incidentMap.addMarkers(filterIncidents(incidents, 3, 0), R.drawable.marker_quality_data_no_connection_v3, markerStyle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 601 and 502 both dismiss the wait dialog, parse, redraw and re-enable the button; only
        // 601 updates canReport, and only 502 shows the toast. Other codes are ignored.
        switch (msg.what) {
            case 601:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // For the empty string posted by onResume without a location, parsing yields null
                // and the map shows 0 incidents.
                List tweetList = parseIncidents(msg.obj.toString());
                showIncidentsOnMap(tweetList, this.incidentMap);

                // enable button "Report new incident"
                enableNewFailureButton();
                canReport = CountryCodeProvider.isFeedbackAvailable();
                break;

            case 502:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                List incidentList = parseIncidents(msg.obj.toString());
                showIncidentsOnMap(incidentList, this.incidentMap);
                String toastText = getResources().getString(R.string.evnedex_speedo_alert_no_feedback_text);
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();

                // enable button "Report new incident"
                enableNewFailureButton();

                break;
        }
        // Returning false marks the message as unhandled by this callback, though nothing else
        // reads it here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the map's menu first and leaves the screen only when no menu is visible.
        if (incidentMap != null && incidentMap.isMenuVisible()) {
            incidentMap.hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * EVENT ON CREATE NEW INCIDENT
     *
     * @param v the clicked view
     */
    public void onClickReportNewIncident(View v) {
        // A new dialog is created on every click and replaces the stored reference; it receives
        // canReport as it is right now, false until message 601 arrives.
        newIncidentDialog = new NewIncidentDialog(this, canReport);
        newIncidentDialog.show();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_user_feedback);
        // The map is created before the resources load; onDestroy calls destroy on it without a
        // null check, so it must be created here.
        incidentMap = new IncidentMapView(this);
        incidentMap.initialize();

        // Loaded once per activity instance; the static helpers read them through the activity
        // parameter.
        this.incidentTypes = getApplicationContext().getResources().getStringArray(R.array.evnedex_quality_incident_types);
        this.incidentStates = getApplicationContext().getResources().getStringArray(R.array.evnedex_quality_incident_states);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses whichever sub-dialogs are still open so none outlives the activity's window.
        if (newIncidentDialog != null) {
            if (newIncidentDialog.typeDialog != null) {
                newIncidentDialog.typeDialog.dismiss();
            }
            if (newIncidentDialog.detailsDialog != null) {
                newIncidentDialog.detailsDialog.dismiss();
            }
            if (newIncidentDialog.confirmDialog != null) {
                newIncidentDialog.confirmDialog.dismiss();
            }
        }
        
        incidentMap.destroy();
    }

    @Override
    public void onLowMemory() {
        // Only delegates to MapActivity; the same holds for onPause and onSaveInstanceState, so no
        // state of this screen is saved across recreation.
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsSession.getInstance(this).track();

        // disable button "Report new incident"
        RelativeLayout buttonNewFailure = (RelativeLayout) findViewById(R.id.new_failure);
        // Disabled and shown pressed until handleMessage receives a reply, so no report can start
        // before canReport is known.
        buttonNewFailure.setEnabled(false);
        buttonNewFailure.setClickable(false);
        buttonNewFailure.setPressed(true);

        this.canReport = false;
        
		// Created on the UI thread, so the handler's looper is the main one and handleMessage runs
		// there even when IncidentLoader posts from its worker thread.
		Handler handler = new Handler(this);
		// Dismissing the earlier dialog first keeps repeated resumes from stacking wait dialogs.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		this.progressDialog = WaitDialogHelper.showWaitDialog(this);
        Location location = Monitoring.getLastLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // The request runs off the UI thread; IncidentLoader is handed the same handler that
            // routes replies back to handleMessage.
            new Thread(new IncidentLoader(this, handler, lat, lng)).start();
        } else {
            // Without a location no request is made; an empty string is posted as 601 so the same
            // path clears the wait dialog and re-enables the button.
            Message msg = handler.obtainMessage(601, new String());
            msg.sendToTarget();
        }

        // Runs at once, not after the reply, because it reads the local incident manager rather
        // than the loaded list.
        this.updateMyIncidents();
    }

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only delegates to MapActivity; nothing extra is written to the bundle.
		super.onSaveInstanceState(savedInstanceState);
	}
}
