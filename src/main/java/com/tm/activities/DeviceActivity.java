/*
 * Shows a live device dashboard covering the Wi-Fi connection, the mobile operator and serving
 * cell, the location fix, battery state, and signal-strength and channel charts. onStart asks the
 * gatekeeper for location and phone-state permissions. Once all are granted, startUpdates fills
 * each section and starts the battery receiver, both channel charts, the cell monitor's one-shot
 * and periodic runs, and a rundown subscription. Monitor callbacks feed the charts and re-read
 * mobile info, and battery broadcasts re-read battery stats and restart a Handler loop that polls
 * current. onPause tears this down and records whether it was running, so onResume can restart it;
 * onStop clears that record because onStart redoes the permission check.
 */
package com.tm.activities;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.evnedex.widget.R;
import com.lanberio.util.BatteryTextResolver;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.DistanceFormatter;
import com.lanberio.util.Log2;
import com.lanberio.util.NetworkInfoFormatter;
import com.lanberio.util.RadioBands;
import com.tm.view.BatteryRundownChartView;
import com.tm.view.LabelTextView;
import com.tm.view.MobileSignalStrengthView;
import com.tm.view.WifiChannelChartView;
import com.tm.view.WifiSignalStrengthView;
import com.ixvoza.app.common.view.BottomAlertView;

import app.battery.BatterySnapshot;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.MonitorApi;
import app.permission.PermissionGatekeeper;
import app.permission2.PermissionSummary;
import signal.SignalListener;
import app.signal.WeakCellListener;
import app.wifi.WifiInfoData;

import footer.FooterBar;

import telephony.ServiceStateSnapshot;

import network.NetworkClassInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import scheduler.RxScheduler;
import tasks.Subscription;

import cells.CdmaCellInfo;
import cells.CellInfo2;
import cells.GsmCellInfo;
import cells.LteCellInfo;
import cells.WcdmaCellInfo;

public class DeviceActivity extends BaseActivity implements WeakCellListener.Listener, SignalListener.SignalCallback {
    /**
     * Delay between battery-current polls: 1000 * 2 = 2000 ms.
     */
    private static final int TIME_UPDATE_INTERVAL = 1000 * 2;
    /**
     * The message what value the refresh handler reacts to, and the key removeMessages uses to
     * cancel pending polls.
     */
    private final int refreshMessageId = 1337;
    @BindView(R.id.wifiSsid)
    LabelTextView wifiSsid;
    @BindView(R.id.wifiBssid)
    LabelTextView wifiBssid;
    @BindView(R.id.wifiIP)
    LabelTextView wifiIP;
    @BindView(R.id.wifiMac)
    LabelTextView wifiMac;
    @BindView(R.id.signalStrengthWifiBarChart)
    WifiSignalStrengthView wifiSignalStrengthView;
    @BindView(R.id.operator)
    LabelTextView operator;
    @BindView(R.id.operatorNumeric)
    LabelTextView operatorNumeric;
    @BindView(R.id.operatorSelection)
    LabelTextView operatorSelection;
    @BindView(R.id.latestMobileSignalStrength)
    LabelTextView latestMobileSignalStrength;
    @BindView(R.id.minMaxMobileSignalStrength)
    LabelTextView minMaxMobileSignalStrength;
    @BindView(R.id.latestWifiSignalStrength)
    LabelTextView latestWifiSignalStrength;
    @BindView(R.id.minMaxWifiSignalStrength)
    LabelTextView minMaxWifiSignalStrength;
    @BindView(R.id.roaming)
    LabelTextView roaming;
    @BindView(R.id.device_frequency)
    LabelTextView ltvFrequency;
    @BindView(R.id.locationLatitude)
    LabelTextView locationLatitude;
    @BindView(R.id.locationLongitude)
    LabelTextView locationLongitude;
    @BindView(R.id.locationAccuracy)
    LabelTextView locationAccuracy;
    @BindView(R.id.locationDate)
    LabelTextView locationDate;
    @BindView(R.id.locationSatellites)
    LabelTextView locationSatellites;
    @BindView(R.id.batteryLevel)
    LabelTextView batteryLevel;
    @BindView(R.id.batteryVoltage)
    LabelTextView batteryVoltage;
    @BindView(R.id.batteryCurrent)
    LabelTextView batteryCurrent;
    @BindView(R.id.batteryTemperature)
    LabelTextView batteryTemperature;
    @BindView(R.id.batteryHealth)
    LabelTextView batteryHealth;
    @BindView(R.id.batteryTechnology)
    LabelTextView batteryTechnology;
    @BindView(R.id.batteryStatus)
    LabelTextView batteryStatus;
    @BindView(R.id.batteryPlugged)
    LabelTextView batteryPlugged;
    @BindView(R.id.cid)
    LabelTextView cid;
    @BindView(R.id.cidExtended)
    LabelTextView cidExtended;
    @BindView(R.id.lac)
    LabelTextView lac;
    //LTE
    @BindView(R.id.eci)
    LabelTextView eci;
    @BindView(R.id.eciHex)
    LabelTextView eciHex;
    @BindView(R.id.cidLte)
    LabelTextView cidLte;
    @BindView(R.id.eNodeB)
    LabelTextView eNodeB;
    //CDMA
    @BindView(R.id.cdmaBaseStation)
    LabelTextView cdmaBaseStation;
    @BindView(R.id.cdmaNetworkId)
    LabelTextView cdmaNetworkId;
    @BindView(R.id.cdmaSystemId)
    LabelTextView cdmaSystemId;

    @BindView(R.id.batteryRundown)
    BatteryRundownChartView batteryRundown;
    @BindView(R.id.signalStrengthBarChart)
    MobileSignalStrengthView mobileSignalStrengthView;

    /**
     * Created with the activity and kept across pause and resume; startUpdates registers it and
     * onPause unregisters it.
     */
    private BatteryReceiver batteryReceiver = new BatteryReceiver();
    /**
     * Set from MonitorApi.getCurrent() in onCreate and may be null, so startUpdates, onPause and
     * refreshBatteryInfo all check it first.
     */
    private MonitorApi cellMonitor;
    /**
     * Last fix read by showLocation; showLocationInGoogleMaps reads it and shows an error snackbar
     * when it is null.
     */
    private Location location;
    @BindView(R.id.wifiChannel24)
    WifiChannelChartView wifiChannel24;
    @BindView(R.id.wifiChannel5)
    WifiChannelChartView wifiChannel5;
    private PermissionGatekeeper permissionGatekeeper;
    @BindView(R.id.bav_permissions)
    BottomAlertView permissionRequestView;
    @BindView(R.id.mobileChartHeader)
    TextView mobileChartHeader;
    /**
     * Formats battery status data for technology, health, status, etc.
     */
    private BatteryTextResolver batteryFormatter;
    /**
     * Handler for the battery current update.
     */
    private Handler refreshHandler;
    /**
     * Non-null only while updates run; onPause reads that into restartOnResume before cancelling
     * it and setting it to null.
     */
    private Subscription subscription;
    /**
     * Set in onPause when updates were running, so onResume can start them again.
     */
    private boolean restartOnResume;


    public DeviceActivity() {
        // Built in the constructor, before onCreate, with the three permissions startUpdates
        // depends on: coarse location, fine location and phone state.
        permissionGatekeeper = new PermissionGatekeeper(this,
                Arrays.asList(permission.ACCESS_COARSE_LOCATION,
                        permission.ACCESS_FINE_LOCATION,
                        permission.READ_PHONE_STATE));
    }

    /**
     * Blanks every operator and cell field, because each showXxxCell method writes only the fields
     * of its own radio type and would otherwise leave LTE values visible after a switch to GSM.
     * Roaming and operator selection are not cleared here.
     */
    private void clearMobileNetworkFields() {
        operator.setText("");
        operatorNumeric.setText("");
        ltvFrequency.setText("");
        cid.setText("");
        cidExtended.setText("");
        lac.setText("");
        eci.setText("");
        eciHex.setText("");
        eNodeB.setText("");
        cidLte.setText("");

        cdmaSystemId.setText("");
        cdmaNetworkId.setText("");
        cdmaBaseStation.setText("");
    }

    /**
     * Picks a band name from the channel number: EARFCN for LTE, UARFCN for WCDMA, and ARFCN plus
     * region code for GSM. CDMA cells, other types and null match no instanceof check and return
     * an empty string.
     */
    private static CharSequence describeCell(CellInfo2 cellInfo) {
        if (cellInfo instanceof LteCellInfo) {
            return RadioBands.getLteBandName(((LteCellInfo) cellInfo).getEarfcn());
        }

        if (cellInfo instanceof WcdmaCellInfo) {
            return RadioBands.getUmtsBandName(((WcdmaCellInfo) cellInfo).getUarfcn());
        }

        if (cellInfo instanceof GsmCellInfo) {
            final GsmCellInfo gsmCellInfo = (GsmCellInfo) cellInfo;
            return RadioBands.getGsmBandName(gsmCellInfo.getArfcn(), gsmCellInfo.getRegionCode());
        }

        return "";
    }

    /**
     * Goes through the application context to get WifiManager. The labels are updated whenever
     * connection info exists, but a chart sample is added only while NetworkInfoFormatter reports
     * Wi-Fi connected.
     */
    private void updateWifiInfo() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            showWifiConnection(wifiInfo);

            if (NetworkInfoFormatter.isWifiConnected()) {
                wifiSignalStrengthView.addWifiEntry(WifiInfoData.from(wifiInfo));
            }
        }
    }

    /**
     * Called from onAllGranted in onStart and from onResume; onPause is the matching teardown for
     * every step started here.
     */
    private void startUpdates() {
        showLocation();
        refreshMobileInfo();
        subscribeRundown();
        if (batteryReceiver != null) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once, and refreshBatteryInfo runs without waiting for a change.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        updateWifiInfo();
        if (wifiChannel24 != null) {
            wifiChannel24.startUpdates();
        }
        if (wifiChannel5 != null) {
            wifiChannel5.startUpdates();
        }
        if (cellMonitor != null) {
            // The one-shot run gives an immediate reading, and the periodic run keeps calling back
            // into this activity as listener until onPause stops both.
            cellMonitor.startOneShot(this);
            cellMonitor.startPeriodic(this);
        }
    }

    /**
     * Subscribes showRundown to the shared scheduler with the argument 3. The returned
     * Subscription is kept so onPause can cancel it.
     */
    private void subscribeRundown() {
        subscription = RxScheduler.getInstance()
                .subscribe(this::showRundown, 3);
    }

    /**
     * Bind signal signalDecorator to views
     */
    private void bindMobileSignalDecorator() {
        if (mobileSignalStrengthView != null && mobileSignalStrengthView.getDecorator() != null) {
            mobileSignalStrengthView.getDecorator().setRangeListener((signal, min, max) -> {
                // A zero sample is skipped, so the latest and min/max labels keep their previous
                // text instead of showing 0 dBm.
                if (signal == 0) {
                    return;
                }
                final Context context = mobileSignalStrengthView.getContext();
                latestMobileSignalStrength.setText(NetworkInfoFormatter.formatDbmValue(context, signal));
                minMaxMobileSignalStrength.setText(NetworkInfoFormatter.formatDbmRange(context, min, max));
            });
        }
    }

    /**
     * Bind signal signalDecorator to views
     */
    private void bindWifiSignalDecorator() {
        if (wifiSignalStrengthView != null && wifiSignalStrengthView.getDecorator() != null) {
            // Unlike the mobile listener, every sample, including 0, is written to the labels.
            wifiSignalStrengthView.getDecorator().setRangeListener((signal, min, max) -> {
                final Context context = wifiSignalStrengthView.getContext();
                latestWifiSignalStrength.setText(NetworkInfoFormatter.formatDbmValue(context, signal));
                minMaxWifiSignalStrength.setText(NetworkInfoFormatter.formatDbmRange(context, min, max));
            });
        }
    }

    /**
     * BATTERY_PROPERTY_CURRENT_NOW is in microamperes, so dividing by 1,000,000 gives amperes:
     * -450000 becomes -0.45 before round2. Each run posts the next message, which makes a loop
     * that ends only when removeMessages cancels it.
     */
    private void updateBatteryCurrent() {
        final BatteryManager bm = (BatteryManager) Monitor.getContext()
                .getSystemService(Context.BATTERY_SERVICE);
        final int amount = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

        double currentFloat = amount / 1000000.;
        batteryCurrent.setText(getString(R.string.device_battery_current_unit,
                "" + DataFormatter.round2(currentFloat)));
        refreshHandler.sendEmptyMessageDelayed(refreshMessageId, TIME_UPDATE_INTERVAL);
    }

    /**
     * Null or empty maps are ignored, so the chart keeps its last data.
     */
    private void showRundown(TreeMap map) {
        if (map != null && !map.isEmpty()) {
            batteryRundown.setRawData(map);
        }
    }

    private void showCdmaCell(CdmaCellInfo cell) {
        cdmaBaseStation.setText(Integer.toString(cell.getBaseStationId()));
        cdmaNetworkId.setText(Integer.toString(cell.getNetworkId()));
        cdmaSystemId.setText(Integer.toString(cell.getSystemId()));
    }

    /**
     * The instanceof checks are independent, not else-if. A null snapshot matches none, so the
     * fields stay as clearMobileNetworkFields left them.
     */
    private void showCellInfo(CellInfo2 networkInfo) {
        if (networkInfo instanceof LteCellInfo) {
            showLteCell((LteCellInfo) networkInfo);
        }
        if (networkInfo instanceof GsmCellInfo) {
            showGsmCell((GsmCellInfo) networkInfo);
        }
        if (networkInfo instanceof CdmaCellInfo) {
            showCdmaCell((CdmaCellInfo) networkInfo);
        }
        if (networkInfo instanceof WcdmaCellInfo) {
            showWcdmaCell((WcdmaCellInfo) networkInfo);
        }
    }

    private void showGsmCell(GsmCellInfo cell) {
        // showLteCell relabels the same view as TAC, so the LAC label is set back here each time.
        lac.setLabel(getString(R.string.device_mobile_network_lac));
        lac.setText(Integer.toString(cell.getLac()));
        cid.setText(Integer.toString(cell.getCid()));
        ltvFrequency.setText(describeCell(cell));
    }

    private void showLteCell(LteCellInfo cell) {
        // Reuses the lac view for the tracking area code and relabels it TAC.
        lac.setLabel(getResources().getString(R.string.device_mobile_network_tac));
        lac.setText(Integer.toString(cell.getTac()));
        cidLte.setText(Integer.toString(cell.getCellId()));
        eci.setText(Integer.toString(cell.getEci()));
        eciHex.setText(cell.getEciHex());
        eNodeB.setText(Integer.toString(cell.getENodeB()));
        ltvFrequency.setText(describeCell(cell));
    }

    /**
     * When no fix is available, location becomes null and the location labels keep their earlier
     * text.
     */
    private void showLocation() {
        location = Monitor.getLocation();
        if (null != location) {
            locationDate.setText(DateFormatUtils.DATE_TIME_FORMAT.format(new Date(location.getTime())));
            locationAccuracy.setText(DistanceFormatter.formatDistance(this, location.getAccuracy()));
            locationLatitude.setText(DistanceFormatter.formatNumber(location.getLatitude()));
            locationLongitude.setText(DistanceFormatter.formatNumber(location.getLongitude()));
            // Reads the satellite count from the fix's extras bundle under "satellites". It
            // defaults to 0 when there is no bundle or no key, and 0 shows the empty placeholder.
            final int numSatellites = location.getExtras() != null ? location.getExtras().getInt("satellites", 0) : 0;
            if (numSatellites > 0) {
                locationSatellites.setText(Integer.toString(numSatellites));
            } else {
                locationSatellites.setText(getString(R.string.device_empty_value));
            }
        }
    }

    private void showWcdmaCell(WcdmaCellInfo cell) {
        // A negative extended cell ID is left undisplayed, so the field stays blank from the
        // earlier clear.
        if (cell.getExtendedCellId() >= 0) {
            cidExtended.setText(Integer.toString(cell.getExtendedCellId()));
        }
        ltvFrequency.setText(describeCell(cell));
    }

    private void showWifiSnapshot(WifiInfoData snapshot) {
        // "<unknown ssid>" is the value the platform reports when the SSID cannot be read, and it
        // is shown as the empty placeholder.
        if (!"<unknown ssid>".equals(snapshot.getSsid())) {
            wifiSsid.setText(snapshot.getSsid());
        } else {
            wifiSsid.setText(getString(R.string.device_empty_value));
        }
        if (snapshot.getBssid() != null) {
            wifiBssid.setText(snapshot.getBssid());
        } else {
            wifiBssid.setText(snapshot.getBssid());
        }
        wifiMac.setText(snapshot.getMacAddress());
    }

    @Override
    public void onSampleUpdated(WifiInfoData snapshot) {
        wifiSignalStrengthView.addWifiEntry(snapshot);
    }

    @Override
    public void onSampleStored(WifiInfoData info) {
        wifiSignalStrengthView.addWifiEntry(info);
        showWifiSnapshot(info);

    }

    @Override
    public Section currentSection() {
        return Section.DEVICE;
    }

    @Override
    public boolean isBackNavigationEnabled() {
        return false;
    }

    @Override
    public void onSignalChanged(int newSignal, String unit) {
        mobileSignalStrengthView.addSignalSample(newSignal, unit);
        refreshMobileInfo();
    }

    @Override
    public void onCellsUpdated(List cells) {
        wifiChannel24.updateData(cells);
        wifiChannel5.updateData(cells);
    }

    /**
     * Refreshes the battery status information.
     */
    void refreshBatteryInfo() {
        // Runs on each battery broadcast. Voltage is divided by 1000 and temperature by 10, so
        // 4200 shows as 4.2 V and 285 as 28.5 °C.
        if (cellMonitor == null) {
            return;
        }
        BatterySnapshot batteryStats = cellMonitor.getNetworkConfig();
        batteryLevel.setText(String.valueOf(batteryStats.getLevel()) + "%");
        batteryVoltage.setText(String.valueOf(batteryStats.getVoltage() / 1000.) + " V");
        batteryTemperature.setText(String.valueOf(batteryStats.getTemperature() / 10.) + " \u00b0C");
        batteryHealth.setText(batteryFormatter.getBatteryHealthText(batteryStats.getHealth()));
        batteryTechnology.setText(batteryStats.getTechnology());
        batteryStatus.setText(batteryFormatter.getBatteryStatusText(batteryStats.getStatus()));
        batteryPlugged.setText(batteryFormatter.getBatteryPlugText(batteryStats.getPlugged()));

        // stop the refresh loop of the previous handler before starting a new one
        if (refreshHandler != null) {
            // Pending polls of the old handler are removed before it is replaced, so only one
            // current-polling loop runs at a time.
            refreshHandler.removeMessages(refreshMessageId);
        }
        // The callback returns false, so the message also reaches the Handler's own handleMessage
        // after updateBatteryCurrent has posted the next poll.
        refreshHandler = new Handler(msg -> {
            if (msg.what == refreshMessageId) {
                updateBatteryCurrent();
            }
            return false;
        });
        // Sends the first poll at once; updateBatteryCurrent then reschedules every 2000 ms.
        refreshHandler.sendEmptyMessage(refreshMessageId);
    }

    /**
     * Fills the labels from a live WifiInfo. An IP of 0 means no address is assigned and is shown
     * as the placeholder; other values go through formatIpAddress.
     */
    public void showWifiConnection(WifiInfo networkInfo) {
        if (!"<unknown ssid>".equals(networkInfo.getSSID())) {
            wifiSsid.setText(networkInfo.getSSID());
        } else {
            wifiSsid.setText(getString(R.string.device_empty_value));
        }

        if (networkInfo.getBSSID() != null) {
            wifiBssid.setText(networkInfo.getBSSID());
        } else {
            wifiBssid.setText(getString(R.string.device_empty_value));
        }

        if (networkInfo.getIpAddress() != 0) {
            wifiIP.setText(NetworkInfoFormatter.formatIpAddress(networkInfo.getIpAddress()));
        } else {
            wifiIP.setText(getString(R.string.device_empty_value));
        }

        wifiMac.setText(networkInfo.getMacAddress());
    }

    void refreshMobileInfo() {
        // Clearing comes first so that a null status or a null cell snapshot leaves blanks rather
        // than values from an earlier cell.
        clearMobileNetworkFields();
        // The chart header title is chosen from the current network type before the operator data
        // is read.
        NetworkClassInfo typeName = NetworkUtils.getNetworkType();
        final CharSequence signalTypeTitle = NetworkInfoFormatter.getSignalStrengthTitle(this, typeName);
        mobileChartHeader.setText(signalTypeTitle);
        ServiceStateSnapshot status = Monitor.getInstance().getCellStatus();

        // With no service state, roaming and operator selection keep their previous text, while
        // operator and numeric stay blank from the clear.
        if (status != null) {
            roaming.setText(status.isRoaming() ? getString(R.string.device_mobile_network_yes)
                    : getString(R.string.device_mobile_network_no));

            String longName = status.getOperatorLongName();
            String numeric = status.getOperatorNumeric();

            // Empty or null operator names and codes are shown as "-".
            if (TextUtils.isEmpty(longName)) {
                longName = "-";
            }
            if (TextUtils.isEmpty(numeric)) {
                numeric = "-";
            }

            operator.setText(longName);
            operatorNumeric.setText(numeric);
            operatorSelection.setText(status.isManualSelection() ? getString(R.string.device_mobile_network_manual)
                    : getString(R.string.device_mobile_network_automatic));
        }

        final CellInfo2 cellInfo2 = MonitorApi.getCellSnapshot();
        showCellInfo(cellInfo2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Views must be bound before the decorator listeners are attached, because those listeners
        // write to bound labels.
        ButterKnife.bind(this);
        bindMobileSignalDecorator();
        bindWifiSignalDecorator();
        // The monitor and battery formatter are set here, before onStart can call startUpdates or
        // a battery broadcast can use them.
        cellMonitor = MonitorApi.getCurrent();
        batteryFormatter = new BatteryTextResolver(this);

    }

    @Override
    protected void onPause() {
        // Must be read before the subscription is cancelled and set to null below; a non-null
        // subscription means startUpdates ran.
        restartOnResume = subscription != null;
        if (batteryReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example when permissions were missing and startUpdates never ran.
            try {
                unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                Log2.logWarning(logTag, e.getMessage());
            }
        }
        if (wifiChannel24 != null) {
            wifiChannel24.stopUpdates();
        }
        if (wifiChannel5 != null) {
            wifiChannel5.stopUpdates();
        }
        if (cellMonitor != null) {
            cellMonitor.stopOneShot();
            cellMonitor.cancelPeriodic();
        }
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        // Stops the battery-current polling loop; a later battery broadcast creates a new handler
        // and restarts it.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(refreshMessageId);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when a pause interrupted running updates. After onStop the flag is false,
        // so the restart comes from onStart instead, and updates never start twice.
        if (restartOnResume) {
            restartOnResume = false;
            startUpdates();
        }
    }

    @Override
    protected void onStop() {
        // onStart runs the permission check and starts the updates again.
        restartOnResume = false;
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the gatekeeper, which then calls the callbacks registered in
        // onStart.
        permissionGatekeeper.onRequestPermissionsResult(grantResults, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FooterBar.DEFAULT.attach(this);
        // Runs on every start. All granted hides the alert and starts updates. Rationale shows the
        // summary with a right button that prompts again. Blocked shows the summary with a right
        // button that opens app settings.
        permissionGatekeeper.checkAndRequestWith(new PermissionGatekeeper.PermissionCallbacks() {
            @Override
            public void onAllGranted() {
                permissionRequestView.hide();
                startUpdates();
            }

            @Override
            public void onRationale(PermissionGatekeeper.PermissionResult.RationaleResult rationaleResult) {


                permissionRequestView.setMessage(PermissionSummary.INSTANCE.buildSummary(rationaleResult.getPermissionsForRationale(), DeviceActivity.this));

                permissionRequestView.setCallback(side -> {
                    if (side == BottomAlertView.ActionCallback.Side.Right) {
                        rationaleResult.getUserPrompt().prompt();
                    }
                });

            }

            @Override
            public void onBlocked(PermissionGatekeeper.PermissionResult.BlockedResult blockedResult) {
                // In the blocked case the right-hand action button is relabelled to open settings.
                Button btnActionRight = permissionRequestView.findViewById(R.id.alertActionRight);
                btnActionRight.setText(R.string.nopermissions_open_settings);

                permissionRequestView.setMessage(PermissionSummary.INSTANCE.buildSummary(blockedResult.getBlockedPermissions(), DeviceActivity.this));

                permissionRequestView.setCallback(side -> {
                    if (side == BottomAlertView.ActionCallback.Side.Right) {
                        blockedResult.getAppSettings().open();
                    }
                });

            }
        });
    }

    /**
     * Builds a "geo:lat,lng" URI restricted to one maps app package. If nothing resolves the
     * intent, a snackbar reports that maps are unavailable; with no fix, a different snackbar
     * reports that no location is available.
     */
    public void showLocationInGoogleMaps(View view) {
        if (location != null) {
            Uri locationUri = Uri.parse("geo:" + location.getLatitude() + "," + location.getLongitude());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, locationUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Snackbar.make(findViewById(R.id.scrollRoot),
                        R.string.device_error_maps_unavailable,
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        } else {
            Snackbar.make(findViewById(R.id.scrollRoot),
                    R.string.device_error_location_unavailable,
                    Snackbar.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * An inner class so it can call refreshBatteryInfo. It ignores the broadcast intent and
     * re-reads battery stats from the cell monitor.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBatteryInfo();
        }
    }
}
