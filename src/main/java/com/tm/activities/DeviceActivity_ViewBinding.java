/*
 * Connects DeviceActivity to its inflated layout. The constructor looks up each required view in
 * source by resource id, checks that it has the expected widget type, and writes it straight into
 * the matching activity field. unbind() reverses this by nulling every field it set and dropping
 * its own reference to the activity. The two calls must come in that order, and unbind() works
 * only once. Because the fields are assigned directly, each must stay reachable from this package.
 */
package com.tm.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.evnedex.widget.R;
import com.tm.view.BatteryRundownChartView;
import com.tm.view.LabelTextView;
import com.tm.view.MobileSignalStrengthView;
import com.tm.view.WifiChannelChartView;
import com.tm.view.WifiSignalStrengthView;
import com.ixvoza.app.common.view.BottomAlertView;

/**
 * Implements Unbinder so the owner can release all of these view references in one call; each
 * instance holds a single activity.
 */
public class DeviceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set in the constructor and cleared by unbind(), so null here
   * means the bindings are already released.
   */
  private DeviceActivity target;

  /**
   * Each lookup is required: if an id is absent from source, or the view there has a different
   * class, Butter Knife throws and uses the quoted description to name the field. A layout lacking
   * any of these ids therefore fails at bind time rather than leaving a null field.
   */
  public DeviceActivity_ViewBinding(DeviceActivity target, View source) {
    // Stored before any lookup so unbind() can reach the same activity later.
    this.target = target;

    target.mobileChartHeader = Utils.findRequiredViewAsType(source, R.id.mobileChartHeader, "field 'mobileChartHeader'",
        TextView.class);
    // The field name and layout id differ here (mobileSignalStrengthView from
    // signalStrengthBarChart), so renaming either side means changing this call too.
    target.mobileSignalStrengthView = Utils.findRequiredViewAsType(source, R.id.signalStrengthBarChart,
        "field 'mobileSignalStrengthView'", MobileSignalStrengthView.class);
    target.latestMobileSignalStrength = Utils.findRequiredViewAsType(source, R.id.latestMobileSignalStrength,
        "field 'latestMobileSignalStrength'", LabelTextView.class);
    target.minMaxMobileSignalStrength = Utils.findRequiredViewAsType(source, R.id.minMaxMobileSignalStrength,
        "field 'minMaxMobileSignalStrength'", LabelTextView.class);
    // As with the mobile chart, wifiSignalStrengthView is looked up under a differently named id,
    // signalStrengthWifiBarChart.
    target.wifiSignalStrengthView = Utils.findRequiredViewAsType(source, R.id.signalStrengthWifiBarChart,
        "field 'wifiSignalStrengthView'", WifiSignalStrengthView.class);
    target.latestWifiSignalStrength = Utils.findRequiredViewAsType(source, R.id.latestWifiSignalStrength,
        "field 'latestWifiSignalStrength'", LabelTextView.class);
    target.minMaxWifiSignalStrength = Utils.findRequiredViewAsType(source, R.id.minMaxWifiSignalStrength,
        "field 'minMaxWifiSignalStrength'", LabelTextView.class);
    target.wifiSsid = Utils.findRequiredViewAsType(source, R.id.wifiSsid, "field 'wifiSsid'", LabelTextView.class);
    target.wifiBssid = Utils.findRequiredViewAsType(source, R.id.wifiBssid, "field 'wifiBssid'", LabelTextView.class);
    target.wifiIP = Utils.findRequiredViewAsType(source, R.id.wifiIP, "field 'wifiIP'", LabelTextView.class);
    target.wifiMac = Utils.findRequiredViewAsType(source, R.id.wifiMac, "field 'wifiMac'", LabelTextView.class);
    // Both channel charts share one view type but use separate ids, one per band suffix (24 and
    // 5). Swapping the ids would swap the charts with no error, since both casts succeed.
    target.wifiChannel24 = Utils.findRequiredViewAsType(source, R.id.wifiChannel24, "field 'wifiChannel24'",
        WifiChannelChartView.class);
    target.wifiChannel5 = Utils.findRequiredViewAsType(source, R.id.wifiChannel5, "field 'wifiChannel5'",
        WifiChannelChartView.class);
    target.operator = Utils.findRequiredViewAsType(source, R.id.operator, "field 'operator'", LabelTextView.class);
    target.operatorNumeric = Utils.findRequiredViewAsType(source, R.id.operatorNumeric, "field 'operatorNumeric'",
        LabelTextView.class);
    target.operatorSelection = Utils.findRequiredViewAsType(source, R.id.operatorSelection, "field 'operatorSelection'",
        LabelTextView.class);
    target.roaming = Utils.findRequiredViewAsType(source, R.id.roaming, "field 'roaming'", LabelTextView.class);
    // ltvFrequency is looked up under device_frequency, another case where the field name does not
    // match the layout id.
    target.ltvFrequency = Utils.findRequiredViewAsType(source, R.id.device_frequency, "field 'ltvFrequency'",
        LabelTextView.class);
    target.lac = Utils.findRequiredViewAsType(source, R.id.lac, "field 'lac'", LabelTextView.class);
    target.cid = Utils.findRequiredViewAsType(source, R.id.cid, "field 'cid'", LabelTextView.class);
    target.cidExtended = Utils.findRequiredViewAsType(source, R.id.cidExtended, "field 'cidExtended'", LabelTextView.class);
    target.cidLte = Utils.findRequiredViewAsType(source, R.id.cidLte, "field 'cidLte'", LabelTextView.class);
    target.eci = Utils.findRequiredViewAsType(source, R.id.eci, "field 'eci'", LabelTextView.class);
    target.eciHex = Utils.findRequiredViewAsType(source, R.id.eciHex, "field 'eciHex'", LabelTextView.class);
    target.eNodeB = Utils.findRequiredViewAsType(source, R.id.eNodeB, "field 'eNodeB'", LabelTextView.class);
    target.cdmaBaseStation = Utils.findRequiredViewAsType(source, R.id.cdmaBaseStation, "field 'cdmaBaseStation'",
        LabelTextView.class);
    target.cdmaNetworkId = Utils.findRequiredViewAsType(source, R.id.cdmaNetworkId, "field 'cdmaNetworkId'",
        LabelTextView.class);
    target.cdmaSystemId = Utils.findRequiredViewAsType(source, R.id.cdmaSystemId, "field 'cdmaSystemId'",
        LabelTextView.class);
    target.locationDate = Utils.findRequiredViewAsType(source, R.id.locationDate, "field 'locationDate'",
        LabelTextView.class);
    target.locationAccuracy = Utils.findRequiredViewAsType(source, R.id.locationAccuracy, "field 'locationAccuracy'",
        LabelTextView.class);
    target.locationLatitude = Utils.findRequiredViewAsType(source, R.id.locationLatitude, "field 'locationLatitude'",
        LabelTextView.class);
    target.locationLongitude = Utils.findRequiredViewAsType(source, R.id.locationLongitude, "field 'locationLongitude'",
        LabelTextView.class);
    target.locationSatellites = Utils.findRequiredViewAsType(source, R.id.locationSatellites, "field 'locationSatellites'",
        LabelTextView.class);
    target.batteryLevel = Utils.findRequiredViewAsType(source, R.id.batteryLevel, "field 'batteryLevel'",
        LabelTextView.class);
    target.batteryVoltage = Utils.findRequiredViewAsType(source, R.id.batteryVoltage, "field 'batteryVoltage'",
        LabelTextView.class);
    target.batteryHealth = Utils.findRequiredViewAsType(source, R.id.batteryHealth, "field 'batteryHealth'",
        LabelTextView.class);
    target.batteryTemperature = Utils.findRequiredViewAsType(source, R.id.batteryTemperature, "field 'batteryTemperature'",
        LabelTextView.class);
    target.batteryTechnology = Utils.findRequiredViewAsType(source, R.id.batteryTechnology, "field 'batteryTechnology'",
        LabelTextView.class);
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.batteryStatus, "field 'batteryStatus'",
        LabelTextView.class);
    target.batteryPlugged = Utils.findRequiredViewAsType(source, R.id.batteryPlugged, "field 'batteryPlugged'",
        LabelTextView.class);
    // batteryRundown is the only battery view bound as a chart rather than a LabelTextView, so the
    // cast fails if the layout declares a different class for this id.
    target.batteryRundown = Utils.findRequiredViewAsType(source, R.id.batteryRundown, "field 'batteryRundown'",
        BatteryRundownChartView.class);
    target.batteryCurrent = Utils.findRequiredViewAsType(source, R.id.batteryCurrent, "field 'batteryCurrent'",
        LabelTextView.class);
    // The permission banner is found under bav_permissions and is required like every other view
    // here, so the layout must always include it.
    target.permissionRequestView = Utils.findRequiredViewAsType(source, R.id.bav_permissions, "field 'permissionRequestView'",
        BottomAlertView.class);
  }

  /**
   * Releases the views so the activity no longer holds them after its view tree is gone; a second
   * call throws instead of passing silently.
   */
  @Override
  public void unbind() {
    // Copied to a local first because the field itself is cleared before the per-view nulling
    // below.
    DeviceActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the views means any later unbind() call hits the check
    // above.
    this.target = null;

    // Every field set in the constructor is nulled here. A binding added above needs a matching
    // line in this list, or the activity keeps that view after unbinding.
    target.mobileChartHeader = null;
    target.mobileSignalStrengthView = null;
    target.latestMobileSignalStrength = null;
    target.minMaxMobileSignalStrength = null;
    target.wifiSignalStrengthView = null;
    target.latestWifiSignalStrength = null;
    target.minMaxWifiSignalStrength = null;
    target.wifiSsid = null;
    target.wifiBssid = null;
    target.wifiIP = null;
    target.wifiMac = null;
    target.wifiChannel24 = null;
    target.wifiChannel5 = null;
    target.operator = null;
    target.operatorNumeric = null;
    target.operatorSelection = null;
    target.roaming = null;
    target.ltvFrequency = null;
    target.lac = null;
    target.cid = null;
    target.cidExtended = null;
    target.cidLte = null;
    target.eci = null;
    target.eciHex = null;
    target.eNodeB = null;
    target.cdmaBaseStation = null;
    target.cdmaNetworkId = null;
    target.cdmaSystemId = null;
    target.locationDate = null;
    target.locationAccuracy = null;
    target.locationLatitude = null;
    target.locationLongitude = null;
    target.locationSatellites = null;
    target.batteryLevel = null;
    target.batteryVoltage = null;
    target.batteryHealth = null;
    target.batteryTemperature = null;
    target.batteryTechnology = null;
    target.batteryStatus = null;
    target.batteryPlugged = null;
    target.batteryRundown = null;
    target.batteryCurrent = null;
    target.permissionRequestView = null;
  }
}
