/*
 * An Android screen that shows battery state, a location panel, and details of the current Wi-Fi
 * or cellular connection with a signal-strength graph. onCreate inflates the layout and binds the
 * views shared by both modes. On each resume, onResume fills the battery fields, picks Wi-Fi or
 * cellular, binds only that mode's views, and builds a signal meter wired to one of the listener
 * fields. It then starts the meter and draws a first graph through updateWifiInfo or
 * updateCellInfo. The isWifi flag set there is what onStop and onDestroy read to decide which
 * meter to stop.
 */
package com.tm.device;

import android.app.Activity;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.tm.monitoring.BatteryInfo;
import com.tm.monitoring.Monitoring;
import com.tm.signal.CellSignalStrengthMeter;
import com.tm.signal.SignalStrengthListener;
import com.tm.signal.WifiSignalStrengthListener;
import com.tm.signal.WifiSignalStrengthMeter;
import com.tm.ui.AnalyticsSession;
import com.tm.ui.SignalGraphFactory;
import com.tm.util.CountryCodeProvider;
import com.tm.util.ActivityNavigator;

public class DeviceActivity
extends Activity
{
    int signalCount = 0;
    int cellId = 0;
    boolean dataReady = false;
    String lastOperatorText = "";
    String bssid = "";
    /**
     * Graph key handed to SignalGraphFactory for the cellular graph; it is null as initialised and
     * nothing in this class assigns it.
     */
    String cellGraphKey = null;
    int counter = 0;
    
    private TextView operatorView;
    private TextView operatorNumView;
    private TextView roamingView;
    private TextView operatorSelectionView;
    private TextView ratView;
    private TextView lacView;
    private TextView cellIdView;
    private TextView cellIdExtView;
    private TextView lteTacView;
    private TextView lteEciView;
    private TextView lteEnodebIdView;
    private TextView lteCellIdView;
    private TelephonyManager telephonyManager;    
    private TextView baseStationIdView;
    private TextView networkIdView;
    private TextView systemIdView;
    private TextView longitudeLabelView;
    private TextView latitudeLabelView;
    private TextView longitudeView;
    private TextView latitudeView;
	CellSignalStrengthMeter cellSignalMeter;
	/**
	 * Replaced by a new 50-entry array on every onResume, so each resume starts the graph from an
	 * all-zero history.
	 */
	int[] signalHistory;
	RelativeLayout graphLayout;
	ServiceState serviceState;
	WifiSignalStrengthMeter wifiSignalMeter;
	/**
	 * Set on each onResume from CountryCodeProvider; it picks which panel and meter are used, and
	 * which meter onStop and onDestroy stop.
	 */
	boolean isWifi;
	TextView networkTitleView;
	TextView ssidView;
	TextView bssidView;
	TextView macView;
	TextView ipView;
	TextView linkSpeedView;
	/**
	 * Passed to updateWifiInfo from onResume; updateWifiInfo leaves the text fields untouched when
	 * it is null.
	 */
	WifiInfo wifiInfo;
	
	private TextView levelView;
	private TextView voltageView;
	private TextView temperatureView;
	private TextView technologyView;
	private TextView statusView;
	private TextView connectView;
	private TextView healthView;

    
    /**
     * Only the title and battery views are bound here because both modes use them; the network
     * views are bound in onResume once the connection type is known.
     */
    @Override
    protected void onCreate(Bundle inState)
    {
        super.onCreate(inState);
        setContentView(R.layout.activity_device);
        ActivityNavigator.prepare();
        AnalyticsSession.getInstance(this).start();
        
        // The title is rewritten on every resume to name the active connection type.
        networkTitleView = (TextView) findViewById(R.id.network_title);
        
		// Battery views are bound once here and refilled on each resume, so values are only as
		// fresh as the last onResume.
		levelView = (TextView) findViewById(R.id.txtLevel);
        voltageView = (TextView) findViewById(R.id.txtVoltage);
        temperatureView = (TextView) findViewById(R.id.txtTemperature);
        technologyView = (TextView) findViewById(R.id.txtTechnology);
        statusView = (TextView) findViewById(R.id.txtStatus);
        connectView = (TextView) findViewById(R.id.txtConnect);
        healthView = (TextView) findViewById(R.id.txtHealth);		
    }
    
    
    /**
     * Updates the cellular view with the given signal history and the current serving cell.
     */
   final void updateCellInfo(int[] signalHistory)
    { 
       // The graph container is looked up on every call; clearing it first keeps one graph in it
       // rather than stacking a new one per update, and any exception from the clear is ignored so
       // the new graph is still added.
       graphLayout = (RelativeLayout) findViewById(R.id.signalStrengthGraph);
       try {
    	   graphLayout.removeAllViews();
       } catch(Exception e) { }       
       graphLayout.addView(SignalGraphFactory.createGraph(this, signalHistory, cellGraphKey));
       // When the service state is null only the graph is refreshed and every text field keeps its
       // previous value.
       serviceState = Monitoring.getInstance().getServiceState();

	   if (serviceState!=null)
       {
	           final String operator= serviceState.getOperatorAlphaLong();
	           operatorView.setText(operator);
	           final String operatorNum= serviceState.getOperatorNumeric();
	           operatorNumView.setText(operatorNum);
	           
	           // Roaming and selection mode are shown as fixed English words, not string
	           // resources.
	           String roaming = serviceState.getRoaming() ? "yes" : "no";
	           roamingView.setText(roaming);

	           String isManual = serviceState.getIsManualSelection() ? "manual" : "automatic";
	           operatorSelectionView.setText(isManual);                   

	           // The network type code is kept in nt because it also decides below whether the LTE
	           // rows or the LAC/cell-ID rows are shown.
	           final int nt = telephonyManager.getNetworkType();
	           ratView.setText(CountryCodeProvider.getNetworkTypeName(nt));
	           
	           CellLocation cellLocation = telephonyManager.getCellLocation();
               
               // With no cell location every identity field, LTE fields included, reads N/A, while
               // row visibility stays as the last call left it.
               if (cellLocation == null)
               {
            	   lacView.setText("N/A");
            	   cellIdView.setText("N/A");
            	   cellIdExtView.setText("N/A");
            	   lteTacView.setText("N/A");
            	   lteEciView.setText("N/A");
            	   lteEnodebIdView.setText("N/A");
            	   lteCellIdView.setText("N/A");
               }
               else if (cellLocation instanceof GsmCellLocation)
               {

                 // The raw GSM location supplies the LAC, while CellLocationInfo supplies the area
                 // code, cell ID, extension and the LTE-derived values used below.
                 GsmCellLocation simpleLocation = (GsmCellLocation) cellLocation;
                 CellLocationInfo cellInfo = new CellLocationInfo(cellLocation); 
                 // For LTE the LAC, cell ID and extension rows are hidden and the four LTE rows
                 // shown, so only one set of identifiers is ever visible.
                 if (nt == TelephonyManager.NETWORK_TYPE_LTE)
                 {
                	 findViewById(R.id.lacR).setVisibility(View.GONE);
                	 findViewById(R.id.cidR).setVisibility(View.GONE);
                	 findViewById(R.id.cidextR).setVisibility(View.GONE);
                	 findViewById(R.id.lte_tac_R).setVisibility(View.VISIBLE);
                	 findViewById(R.id.lte_eci_R).setVisibility(View.VISIBLE);
                	 findViewById(R.id.lte_enodebid_R).setVisibility(View.VISIBLE);
                	 findViewById(R.id.lte_cellid_R).setVisibility(View.VISIBLE);
                	 lteTacView.setText(String.valueOf(cellInfo.areaCode));
                	 // The ECI is printed as uppercase hex padded to seven digits, so an ECI of
                	 // 0x1A2B shows as 0x0001A2B.
                	 lteEciView.setText("0x" + String.format("%07X", cellInfo.getEci()));
                	 lteEnodebIdView.setText(String.valueOf(cellInfo.getEnodebId()));
                	 lteCellIdView.setText(String.valueOf(cellInfo.getLteCellId()));
                 }
                 else
                 {
                	 // Non-LTE GSM-family types show the classic LAC and cell-ID rows and hide the
                	 // LTE ones.
                	 findViewById(R.id.lacR).setVisibility(View.VISIBLE);
                	 findViewById(R.id.cidR).setVisibility(View.VISIBLE);
                	 findViewById(R.id.cidextR).setVisibility(View.VISIBLE);
                	 findViewById(R.id.lte_tac_R).setVisibility(View.GONE);
                	 findViewById(R.id.lte_eci_R).setVisibility(View.GONE);
                	 findViewById(R.id.lte_enodebid_R).setVisibility(View.GONE);
                	 findViewById(R.id.lte_cellid_R).setVisibility(View.GONE);
               	 
                	 lacView.setText(String.valueOf(simpleLocation.getLac()));
                	 cellIdView.setText(String.valueOf(cellInfo.cellId));
                	 // Only this branch records the numeric cell ID in the field; the LTE and CDMA
                	 // paths leave it unchanged.
                	 cellId = cellInfo.cellId;
                	 // A negative extension leaves the extension view with whatever text it held
                	 // before.
                	 if (cellInfo.cellIdExtension >= 0)
                	 {   // The cellid extension is optional
                         cellIdExtView.setText(String.valueOf(cellInfo.cellIdExtension));
                     }
                 }
               }
               else if (cellLocation instanceof CdmaCellLocation)
               {
            	   // CDMA has no LAC or cell ID, so the GSM rows are reused: each label is renamed
            	   // and its value view shows base station, network and system ID in turn.
            	   CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
            	   baseStationIdView.setText(R.string.evnedex_device_view_wireless_BaseStationId);
            	   lacView.setText(String.valueOf(cdmaLocation.getBaseStationId()));
                   
                   networkIdView.setText(R.string.evnedex_device_view_wireless_NetworkId);
                   cellIdView.setText(String.valueOf(cdmaLocation.getNetworkId()));
                   
                   systemIdView.setText(R.string.evnedex_device_view_wireless_SystemId);
                   cellIdExtView.setText(String.valueOf(cdmaLocation.getSystemId()));
                   
                   String unknown = getApplicationContext().getString(R.string.evnedex_general_unknown);
                   
                   
                   // CdmaCellLocation reports Integer.MAX_VALUE when a coordinate is not
                   // available, so that value is shown as the unknown string rather than as a
                   // number.
                   final int BaseStationLatitude = cdmaLocation.getBaseStationLatitude();
                   String LatitudeStr;
                   if (BaseStationLatitude == Integer.MAX_VALUE)
                   {
                       LatitudeStr = unknown;
                   }
                   else
                   {
                       LatitudeStr = String.valueOf(BaseStationLatitude);
                   }
                   // The latitude and longitude rows are made visible only on this CDMA path.
                   latitudeLabelView.setVisibility(View.VISIBLE);
                   latitudeLabelView.setText(getApplicationContext().getString(R.string.evnedex_device_view_wireless_BaseStationLatitude));
                   latitudeView.setVisibility(View.VISIBLE);
                   latitudeView.setText(LatitudeStr);
                   
                   final int BaseStationLongitude = cdmaLocation.getBaseStationLongitude();
                   String LongitudeStr;
                   if (BaseStationLongitude == Integer.MAX_VALUE)
                   {
                       LongitudeStr = unknown;
                   }
                   else
                   {
                       LongitudeStr = String.valueOf(BaseStationLongitude);
                   }
                   longitudeLabelView.setVisibility(View.VISIBLE);
                   longitudeLabelView.setText(getApplicationContext().getString(R.string.evnedex_device_view_wireless_BaseStationLongitude));
                   longitudeView.setVisibility(View.VISIBLE);
                   longitudeView.setText(LongitudeStr);
                   
               }
       }
    }
    
   /**
    * Same graph refresh as the cellular path but without a graph key; with a null wifiInfo only
    * the graph changes.
    */
   final void updateWifiInfo(int[] signalStrengths, WifiInfo wifiInfo)
   {
	       graphLayout = (RelativeLayout) findViewById(R.id.signalStrengthGraph);
	       try {
	    	   graphLayout.removeAllViews();
	       } catch(Exception e) { }       
	       graphLayout.addView(SignalGraphFactory.createGraph(this, signalStrengths));	       

	       if (wifiInfo!=null)
	       {
	           // The BSSID is stored in a field as well as shown.
	           bssid = wifiInfo.getBSSID();
	           ssidView.setText(wifiInfo.getSSID());
	           bssidView.setText(wifiInfo.getBSSID());
	           macView.setText(wifiInfo.getMacAddress());
	           int ipInt = wifiInfo.getIpAddress();
	           ipView.setText(String.format("%d.%d.%d.%d", (ipInt & 0xff), (ipInt >> 8 & 0xff), (ipInt >> 16 & 0xff), (ipInt >> 24 & 0xff)));
	           linkSpeedView.setText(wifiInfo.getLinkSpeed() + " " + getString(R.string.evnedex_speedo_history_unit_mbps));
	       }
   }   

    /**
     * Callback for signal strength changes.
     */
    private final SignalStrengthListener cellStateListener = new CellSignalStrengthCallback(this);
    
    /**
     * Created with this activity and handed to each WifiSignalStrengthMeter built in onResume.
     */
    private final WifiSignalStrengthListener wifiStateListener = new WifiSignalStrengthCallback(this);
    
    /**
     * Only the meter matching isWifi from the last onResume is stopped; any exception thrown,
     * including one from a meter never created, is caught so the lifecycle call still completes.
     */
    @Override
    protected void onStop()
    {	
    	super.onStop();
		try
		{
			if (isWifi)
				wifiSignalMeter.stop();
			else
				cellSignalMeter.stop();	
		}
		catch(Exception e)
		{
			e.toString();
		}	
    }
    
         
    /**
     * Stops the same meter as onStop, so stop can be called twice on one meter during teardown.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
		try
		{
			if (isWifi)
				wifiSignalMeter.stop();
			else
				cellSignalMeter.stop();		
		}
		catch(Exception e)
		{
			e.toString();
		}
        new StringBuilder().append(getClass().getSimpleName()).append(".onDestroy() ended");
    }
    
    /**
     * Runs on every return to the screen, so battery values, location and connection type are all
     * re-read here.
     */
    @Override
    public void onResume()
    {
        super.onResume();

		// Battery values come from BatteryInfo, with units appended here.
		levelView.setText(BatteryInfo.getLevel() + "%");
        voltageView.setText(BatteryInfo.getVoltage() + " V");
        temperatureView.setText(BatteryInfo.getTemperature() + " \u00b0C");
        technologyView.setText(BatteryInfo.getTechnology());
        
        int status = BatteryInfo.getStatus();
        Resources res = getResources();
        String statusStr;
        
        // Maps the BatteryManager status code to a localised string, and any code outside the
        // listed constants is shown as invalid.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_charging);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_discharging);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_notcharging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_full);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_unknown);
                break;
            default:
            	statusStr = res.getString(R.string.evnedex_device_view_battery_status_invalid);
        }        
        statusView.setText(statusStr);
        
        int plugged = BatteryInfo.getPlugged();
        
        // Zero is treated as running on battery and shown as unplugged; AC and USB get their own
        // strings and any other nonzero code is shown as invalid.
        if (plugged != 0) {
            res = getResources();
            String plugStr;
            switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                	plugStr = res.getString(R.string.evnedex_device_view_battery_plugged_accharger);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                	plugStr = res.getString(R.string.evnedex_device_view_battery_plugged_usb);
                    break;
                case 0:
					plugStr = res.getString(R.string.evnedex_device_view_battery_plugged_battery);
					break;
                default:
                	plugStr = res.getString(R.string.evnedex_device_view_battery_plugged_invalid);
            }          
            connectView.setText(plugStr);
        } else {
            connectView.setText(getString(R.string.evnedex_device_view_battery_plugged_unplugged));
        }
      
        // Health codes are mapped the same way as status, with unlisted codes shown as invalid.
        int health = BatteryInfo.getHealth();  
        res = getResources();
        String healthStr;
        
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_overvoltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_unspecific);	
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_unknown);	
                break;
            default:
            	healthStr = res.getString(R.string.evnedex_device_view_battery_health_invalid);	
        }
        healthView.setText(healthStr);
        
        
        // The location panel is rebound on each resume.
        LocationPanel.bind(findViewById(R.id.device_location));

        
        // Decided afresh on each resume, so a change from cellular to Wi-Fi while away switches
        // panels and meters on return.
        isWifi = CountryCodeProvider.isWifiConnected();
        if (isWifi)
        {
        	networkTitleView.setText(getString(R.string.evnedex_device_view_wireless_wireless_network) +  " (" + getString(R.string.evnedex_general_wifi) + ")");
            ((RelativeLayout) findViewById(R.id.txtMobile)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.txtWifi)).setVisibility(View.VISIBLE);
            
            // Wi-Fi views are bound only in this mode; updateWifiInfo relies on them having been
            // set here.
            ssidView = (TextView) findViewById(R.id.txtSSID);
            bssidView = (TextView) findViewById(R.id.txtBSSID);
            macView = (TextView) findViewById(R.id.txtMAC);
            ipView = (TextView) findViewById(R.id.txtIp);
            linkSpeedView = (TextView) findViewById(R.id.txtSpeed);
            
            // A new meter is built on each resume, replacing the one onStop stopped.
            wifiSignalMeter = new WifiSignalStrengthMeter(wifiStateListener);
            
        } 
        else // cellular
        {
        	networkTitleView.setText(getString(R.string.evnedex_device_view_wireless_wireless_network) +  " (" + getString(R.string.evnedex_general_mobile) + ")");
            ((RelativeLayout) findViewById(R.id.txtWifi)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.txtMobile)).setVisibility(View.VISIBLE);

            // The cellular views, including the CDMA label and coordinate views, are bound only in
            // this mode, which is the precondition updateCellInfo depends on.
            operatorView = (TextView) findViewById(R.id.txtoperator);
            operatorNumView = (TextView) findViewById(R.id.txtoperatornum);
            roamingView = (TextView) findViewById(R.id.txtroaming);
            operatorSelectionView = (TextView) findViewById(R.id.txtoperator_selection);
            ratView = (TextView) findViewById(R.id.txtrat);
            lacView = (TextView) findViewById(R.id.txtlac);
            cellIdView = (TextView) findViewById(R.id.txtcellId);
            cellIdExtView = (TextView) findViewById(R.id.txtcellIdext);
            lteTacView = (TextView) findViewById(R.id.txt_lte_tac);
            lteEciView = (TextView) findViewById(R.id.txt_lte_eci);
            lteEnodebIdView = (TextView) findViewById(R.id.txt_lte_enodebid);
            lteCellIdView = (TextView) findViewById(R.id.txt_lte_cellid);
            baseStationIdView = (TextView) findViewById(R.id.lac);
            networkIdView = (TextView) findViewById(R.id.cellId);
            systemIdView = (TextView) findViewById(R.id.cellIdext);
            longitudeLabelView = (TextView) findViewById(R.id.cdmaLon);
            latitudeLabelView = (TextView) findViewById(R.id.cdmaLat);
            longitudeView = (TextView) findViewById(R.id.txtcdmaLon);
            latitudeView = (TextView) findViewById(R.id.txtcdmaLat);

            // Prepare to catch any GSM signal level update
            cellSignalMeter = new CellSignalStrengthMeter(cellStateListener);
            // Kept in a field because updateCellInfo reads the network type and cell location from
            // it.
            telephonyManager = Monitoring.getTelephonyManager();
        }
        
        
		try
		{
			// Fifty entries sized for the graph, all zero until signal updates arrive.
			signalHistory = new int[50];
			
			if (isWifi)
			{
				// The meter is started before the first draw, and the draw uses the empty history.
				wifiSignalMeter.start();
				updateWifiInfo(signalHistory, wifiInfo);
			}
			else
			{
				final CellSignalStrengthMeter cellSignalMeter = this.cellSignalMeter;
				// Registers the cell meter with the telephony manager for signal-strength changes
				// only, then draws the first cellular view.
				Monitoring.getTelephonyManager().listen(cellSignalMeter, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				updateCellInfo(signalHistory);
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
    }
}
