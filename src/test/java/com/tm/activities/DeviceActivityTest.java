package com.tm.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import app.eventengine.MonitorTest;
import com.evnedex.widget.R;
import com.github.mikephil.charting.charts.LineChart;
import com.tm.fragments.SettingsFragmentTest;
import com.tm.usage.UsageFixture;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Device section: the battery state the system broadcasts fills its fields, the battery states
 * the SDK stored fill the rundown chart, the current SIM's service state the operator rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    private static String field(DeviceActivity screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.text)).getText().toString();
    }

    private static void batteryAt80() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850).putExtra(BatteryManager.EXTRA_TEMPERATURE, 253)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    @Test
    public void batteryBroadcastFillsTheBatteryFields() {
        SettingsFragmentTest.startedApp();
        batteryAt80();
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("80%", field(screen, R.id.batteryLevel));
        assertEquals("3.85 V", field(screen, R.id.batteryVoltage));
        assertEquals("25.3 \u00b0C", field(screen, R.id.batteryTemperature));
        assertEquals("Li-ion", field(screen, R.id.batteryTechnology));
    }

    @Test
    public void theBatteryStatesTheSdkStoresShowInTheRundownChart() throws Exception {
        SettingsFragmentTest.startedApp();
        MonitorTest.startSdk();
        batteryAt80();
        ShadowLooper.idleMainLooper();
        // The SDK stores its traces on its own thread, at the latest 15 minutes after its start.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        MonitorTest.idleSdk();
        MonitorTest.idleSdk();

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        LineChart chart = screen.findViewById(R.id.batteryRundown).findViewById(R.id.chart);
        UsageFixture.await(() -> chart.getData() != null);
        assertEquals(80f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0f);
    }

    @Test
    public void theServiceStateOfTheCurrentSimFillsTheOperatorRows() {
        SettingsFragmentTest.startedApp();
        MonitorTest.startSdk();
        ServiceState state = new ServiceState();
        state.setOperatorName("Example Mobile", "EXM", "26201");
        state.setIsManualSelection(true);
        state.setRoaming(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setServiceState(state);
        MonitorTest.idleSdk();

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals("Example Mobile", field(screen, R.id.operator));
        assertEquals("26201", field(screen, R.id.operatorNumeric));
        assertEquals(screen.getString(R.string.device_mobile_network_manual), field(screen, R.id.operatorSelection));
        assertEquals(screen.getString(R.string.device_mobile_network_yes), field(screen, R.id.roaming));
    }

    @Test
    public void aWifiAddressWithAHighLastByteShows() throws Exception {
        SettingsFragmentTest.startedApp();
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.200"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals("192.168.1.200", field(screen, R.id.wifiIP));
    }
}
