/*
 * Central singleton that ties the Android app to its monitoring core. createInstance builds it
 * once, init() loads version info, the app profile, the stored config and the speed-test targets,
 * and register(TMMonitor) hooks the monitor into telephony, location and a 3-hour alarm. Other
 * parts reach shared state through the static getters and report events here; this class
 * rebroadcasts call, SMS and traffic figures to widget classes from the configuration, notifies
 * traffic-warning listeners and delegates storage to DataHelper and the monitor. Remote config and
 * task definitions arrive as ids: newer ids are posted to the monitor's handler, and the update
 * methods fetch, decode and apply them on background threads. Most methods assume createInstance,
 * init and, where the monitor is used, register have run in that order.
 */
package com.tm.monitoring;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tm.android.AndroidRE;
import com.tm.location.LocTrafficMediator;
import com.tm.location.LocationTrace;
import com.tm.location.SingleLocationListener;
import com.tm.prefs.local.LocalPreferences;
import com.tm.qos.QOS;
import com.tm.signal.SignalStrengthHistogram;
import com.tm.speedtest.SpeedtestEntry;
import com.tm.tracing.AppTraceSummary;
import com.tm.tracing.TotalTraffic;
import com.tm.util.ByteBuilder;
import com.tm.util.DataHelper;
import com.tm.util.LOG;
import com.tm.util.ServerHelper;
import com.tm.util.Tools;
import com.tm.util.ToolsApi;
import com.tm.wifi.Wifi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public final class TMCoreMediator {
	/**
	 * The single instance; every static getter dereferences it, so calling one before
	 * createInstance throws a NullPointerException.
	 */
	static TMCoreMediator sME;
	static final  String TAG 			=	"RO.Monitor";
	static final  String PREFS_NAME 	=	"com.evnedex.widget";
	       		 		
	final Context context;
	/**
	 * Guarded by warningLock for every add, remove, clear and iteration.
	 */
	final ArrayList<TrafficWarningListener> warningListeners = new ArrayList<TrafficWarningListener>();
	private final Object warningLock = new Object();

	/**
	 * Created in the constructor, so it exists before init() runs.
	 */
	TMScheduler scheduler;               
	/**
	 * Set once in init() from ToolsApi.isRILavail(); it decides whether root elevation is tried
	 * and whether call counts are reported as available.
	 */
	boolean isRIL_avail;
	
	final 		TMConfiguration tmconfig;
	private final SingleLocationListener locationListener;
	TMMonitor 	monitor;
	
	TMErrors 	tmErrors;
	TMSAppProfile tmsAppProfile; 
	DataHelper 	dataHelper;

	int versionCode = 0;
	String versionName = "";
	String appLabel = "";
	String packageName = "";

	/**
	 * Built in init() from the version name and code, so each app version writes its own dump
	 * file.
	 */
	String dumpfile;

	
	/**
	 * Private-storage file that store(byte[]) appends records to and removeData() drains and
	 * deletes.
	 */
	final String bufferfile = "metadata.dat";
	/**
	 * Private-storage file holding the still-encoded config bytes, read by loadConfig() at init
	 * and overwritten by configUpdate.
	 */
	final String configfile = "tm.conf";
            
	/**
	 * Parallel arrays: headers[i] belongs to tags[i]; both grow by one on each new registration
	 * and start empty in init().
	 */
	String[] tags;
	String[] headers;
	    
	/**
	 * Keyed by tag; only registrations that supplied a callback have an entry here.
	 */
	HashMap<String,TMMessage.CallBack> callbacks;
	    
	/**
	 * Empty until initSTTargets runs, in which case getSTTarget falls back to its built-in
	 * default.
	 */
	STTarget[] sttargets = new STTarget[0];

	static AndroidRE sAndroidRE;
	
	/**
	 * Taken from the first four bytes of the decoded config buffer; stays 0 if no config was
	 * loaded.
	 */
	int configFormat = 0;
	/**
	 * Compared against incoming ids in onConfigReceived, so only a strictly larger id starts a
	 * fetch; 0 means no config loaded.
	 */
	long configId = 0;
	/**
	 * Raised only after a fetched task definition decodes and contains "tasks" while a monitor is
	 * registered.
	 */
	long taskdef = 0;
	/**
	 * Starts empty, so lookups with defaults, such as the speed-test URLs, fall back to the
	 * configuration values until a config is loaded.
	 */
	JSONObject configJson = new JSONObject();
	
	
	private static final int sBillingPeriodMonth = 0;
	private static final int sBillingPeriodWeek = 1;
	private static final int sBillingPeriodDay = 2;	
	private static final int sBillingPeriodCustom = 4;
	private static final int sBillingPeriodLastMonth = 5;
	private static final int sBillingPeriodLastWeek = 6;
	private static final int sBillingPeriodYesterday = 7;
	private static final int sBillingPeriodCustomLast = 8;	
	
	
	
	/**
	 * Private so that instances only come from createInstance; creates the AndroidRE instance, the
	 * location listener and the scheduler, but the rest of the state waits for init().
	 */
	private TMCoreMediator(final Context context, final TMConfiguration _config)
	{		
		this.context = context;
		this.tmconfig = _config;

		sAndroidRE = AndroidRE.createInstance(context);
		
		locationListener = new SingleLocationListener(context);
		
		scheduler = new TMScheduler();
	}	   
	
	/**
	 * Later calls return the existing instance and ignore their arguments, so the context and
	 * configuration of the first call stay in effect.
	 */
	public static TMCoreMediator createInstance(Context _context, final TMConfiguration _config)
	{		
		if (sME == null)
		{
			sME = new TMCoreMediator(_context, _config);
		}
		return sME;
	}

	public static TMCoreMediator getInstance()
	{
		return sME;
	}


	public static Context getAppContext()
	{
		return sME.context;
	}

	     
	public static DataHelper getDataHelper()
	{
		return sME.dataHelper;
	}

	public static TMSAppProfile getTMSAppProfile(){
		return sME.tmsAppProfile;
	}

	public static TMConfiguration getTMConfiguration(){
		return sME.tmconfig;
	}
	
	public static JSONObject getJSONConfig(){
		return sME.configJson;
	}
	
	public static long getConfigId(){
		return sME.configId;
	}
	
	public static long getTaskdef(){
		return sME.taskdef;
	}
	
	public static String getManifestVersionName() {
		return sME.versionName;
	}
	
	public static int getManifestVersionCode() {
		return sME.versionCode;
	}
	
	public static String getAppLabel(){
		return sME.appLabel;
	}
	
	public static String getPackageName() {
		return sME.packageName;
	}
	
	/**
	 * Broadcasts the current call statistics to the call widgets.
	 */
	public void onCallChanged() {
		// Without a registered monitor there are no figures, so nothing is broadcast.
		if(monitor != null) {
			
			// Indices of getCallValuesForPeriod: 0 and 1 are incoming and outgoing duration, 2 and
			// 3 incoming and outgoing counts; counts are wrapped in parentheses, so 3 calls become
			// "(3)".
			String inCall = Tools.formattedDuration(monitor.tmCalls.getCallValuesForPeriod()[0]);
			String outCall = Tools.formattedDuration(monitor.tmCalls.getCallValuesForPeriod()[1]);

			String inCallCount = "(" + monitor.tmCalls.getCallValuesForPeriod()[2] + ")";
			String outCallCount = "(" + monitor.tmCalls.getCallValuesForPeriod()[3] + ")";
			
			// One explicit broadcast is sent per widget class listed in the configuration, each
			// carrying the same four extras.
			final Class[] listeners = tmconfig.getWidgetCall();
			for (final Class<?> listener : listeners) {
				final Intent intent = new Intent(context, listener);
				intent.setAction("com.tm.intent.call.update");
				intent.putExtra("call_dur_in", inCall);
				intent.putExtra("call_dur_out", outCall);
				intent.putExtra("call_cnt_in", inCallCount);
				intent.putExtra("call_cnt_out", outCallCount);
				
				context.sendBroadcast(intent);
			}
		}
	}
	/**
	 * Broadcasts the current SMS statistics to the SMS widgets.
	 */
	public void onSMSChanged() {
		if (monitor != null) {
			int smsCountIn = monitor.tmSMS.getSMSValuesForPeriod()[1]; // [1] = inSMS
			int smsCountOut = monitor.tmSMS.getSMSValuesForPeriod()[0]; // [0] = outSMS
			
			// Same pattern as onCallChanged: one explicit broadcast per configured SMS widget
			// class.
			final Class[] listeners = tmconfig.getWidgetSMS();
			for (final Class<?> listener : listeners) {
				final Intent intent = new Intent(context, listener);
				intent.setAction("com.tm.intent.sms.update");
				intent.putExtra("sms_count_in", smsCountIn);
				intent.putExtra("sms_count_out", smsCountOut);
				
				context.sendBroadcast(intent);
			}
		}
	}

	public 	void onTrafficAggregationChanged(){
			if (monitor != null)
				monitor.OnTrafficAggregationChanged();
	}
	public 	void onTrafficSortChanged(){
		if (monitor != null)
			monitor.OnTrafficSortChanged();
	}
	/**
	 * Broadcasts the given traffic summary to the traffic widgets.
	 */
	public void onTraceChanged(final AppTraceSummary summary) {
			// Unlike the call and SMS variants this does not check the monitor, and summary must
			// not be null.
			final Class[] listeners = tmconfig.getWidgetTraffic();
			for (final Class<?> listener : listeners) {
				final Intent intent = new Intent(context, listener);
				intent.setAction("com.tm.intent.MonitorUpdate");

				final String txtI = summary.getRxTxBytes_Wifi_txtI();
				intent.putExtra("RxTxW", txtI);

				final String rxT = summary.getRxBytes_Wifi_txtI();
				intent.putExtra("RxW", rxT);
				
				final String txT = summary.getTxBytes_Wifi_txtI();
				intent.putExtra("TxW", txT);
				
				final String txtI1 = summary.getRxTxBytes_Mobile_txtI();
				intent.putExtra("RxTxM", txtI1);
				
				final String rxT1 = summary.getRxBytes_Mobile_txtI();
				intent.putExtra("RxM", rxT1);

				final String txT1 = summary.getTxBytes_Mobile_txtI();
				intent.putExtra("TxM", txT1);
				
				context.sendBroadcast(intent);
			}
	}
	

	/**
	 * Adds a {@link TrafficWarningListener}, unless it is already registered.
	 * 
	 * @param listener
	 *            The {@link TrafficWarningListener} to add.
	 */
	public void addTrafficWarningListener(final TrafficWarningListener listener) {
		synchronized (warningLock) {
			// Duplicates are skipped, so a listener registered twice is still notified once per
			// warning.
			if (!warningListeners.contains(listener)) {
				warningListeners.add(listener);
			}
		}
	}

	/**
	 * Removes the given {@link TrafficWarningListener}.
	 * 
	 * @param listener
	 *            The {@link TrafficWarningListener} to remove.
	 */
	public void removeTrafficWarningListener(
			final TrafficWarningListener listener) {
		synchronized (warningLock) {
			warningListeners.remove(listener);
		}
	}

	/**
	 * Removes all {@link TrafficWarningListener}s
	 */
	public void clearTrafficWarningListeners() {
		synchronized (warningLock) {
			warningListeners.clear();
		}
	}

	/**
	 * Passes total and warning unchanged to every registered listener while holding warningLock; a
	 * listener must not add or remove listeners from inside onWarning, since the list is being
	 * iterated directly.
	 */
	public void onWarning(final long total, final int warning) {
		synchronized (warningLock) {

			for (TrafficWarningListener listener : warningListeners) {
					listener.onWarning(total, warning);
			}
		}
	}
	
	public static TMMonitor getMonitor() {
		return sME.monitor;
	}		
	
	public void removeLocationUpdate(){
		locationListener.remove();
		}
	public void updateLocation(String provider){
		locationListener.request(provider);;
	}
	/**
	 * inits the core functionality (tm-monitor )
	 * 
	 */
	
	public void init() {	    
		// tmErrors and dataHelper are created first because the config loading below reports
		// failures through tmErrors.
		tmErrors = new TMErrors();
		dataHelper = new DataHelper();
		tmsAppProfile = LocalPreferences.getAppProfile();
		tmsAppProfile.lastAppStart = System.currentTimeMillis();
		
		tags 			= new String[0];
		headers 		= new String[0];
		callbacks 		= new HashMap<String,TMMessage.CallBack>();

		try {
			// Package lookup for this app's own version and label; any failure sets all four
			// values to "unknown" or 0 instead of aborting init.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			appLabel =  context.getString(pi.applicationInfo.labelRes);
			packageName = pi.packageName;
		} catch (Exception ex){
			versionName = "unknown";
			versionCode = 0;
			appLabel = "unknown";
			packageName = "unknown";
		}
		
		// getPackageInfo can succeed but leave versionName or the label null, so these checks
		// apply the same "unknown" fallback.
		if (versionName == null)
			versionName = "unknown";
		if (appLabel == null)
			appLabel = "unknown";

		if (packageName == null) {
			packageName = "unknown";
		}
		
		// When the core runs as a library the configuration keeps its own version values and is
		// not overwritten with the host package's.
		if (!tmconfig.isLib()) {
			tmconfig.setAppVersionCode(versionCode);
			tmconfig.setAppVersion(versionName);
		}
		
		LocalPreferences.setDefaultTrafficLimits();
		
		// the dump file name depends on the app version
		dumpfile = new StringBuilder(versionName).append("-").append(versionCode).append(".dump").toString();
	
	
		initUncaughtException();
		
		isRIL_avail = ToolsApi.isRILavail();
		
		// Must run before initSTTargets, which reads "speedtest_server_url" from the configJson
		// that loadConfig fills.
		loadConfig();		
		initSTTargets();
	}
	
	private void initSTTargets()
	{
		String[] defaultSTURLs = tmconfig.getSpeedTestURLs();		
		
		// Uses the config's "speedtest_server_url" array when present, otherwise the URLs from the
		// configuration, and parses them into STTarget ranges.
		String[] sttURLs = Tools.getStringArray(configJson, "speedtest_server_url", defaultSTURLs);
		
		sttargets = Tools.getSTTargets(sttURLs);
	}
	
	
	
	/**
	 * Picks the target for the current country and, when it has more than one server, fills
	 * "[SERVER_IDX]" with a number from 1 to max derived from rxtx. With max 2, rxtx 7 gives 7 % 2
	 * = 1 and rxtx 8 gives 0, which is mapped to 2, so the index never becomes 0.
	 */
	public String getBaseURL(long rxtx)
	{
		STTarget targ = getSTTarget(); 
		String url = targ.url;
		if (targ.max > 1)
		{
			int num = (int)(rxtx % targ.max);
			if (num == 0)
			{
				num = targ.max;
			}
			url = url.replace("[SERVER_IDX]", String.valueOf(num));
		}		
		return url;
	}	
	
	/**
	 * Matches the mobile country code against the ranges of sttargets and falls back to a built-in
	 * US target when no telephony service, operator code or target is available.
	 */
	public STTarget getSTTarget()
	{		
		STTarget sttarget = null; 

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
		{
			// The network operator is preferred; the SIM operator is only used when the network
			// code is missing or shorter than three characters, for example when not registered.
			String cmn = telephonyManager.getNetworkOperator();
			if (cmn == null || cmn.length() < 3)
			{
				cmn = telephonyManager.getSimOperator();
			}
			if(cmn != null && cmn.length() >= 3)
			{
				try
				{
					// The first three digits of the operator code are the country code, for
					// example "26201" gives 262.
					cmn = cmn.substring(0, 3);
					int mcc = Integer.parseInt(cmn);				
					
					// Stops at the first non-null target whose low to high range contains the
					// code; if none matches, sttarget still holds the last entry visited, and that
					// entry is returned.
					for (int j=0; j<sttargets.length; j++)
					{
						sttarget = sttargets[j];
						if (sttarget != null)
						{
							if (mcc >= sttarget.low && sttarget.high >= mcc)
							{
								break;
							}
						}
					}
				} catch (Exception ex)
				{
					// A non-numeric operator code lands here and is only recorded, leaving
					// sttarget as set so far.
					onException(ex);
				}
			}
		}
		
		// Reached when telephony is missing, no usable code exists or sttargets is empty.
		if (sttarget == null)
		{
			sttarget = new STTarget(999, "http://st-us[SERVER_IDX].speedtest.example", 2, "US");
		}		
		
		return sttarget;
	}	
	
	/**
	 * Returns true only if RIL is unavailable, READ_LOGS is not yet granted, the SDK is 16 or
	 * later and the "su -c pm grant" command exits with 0; in every other case, including when the
	 * permission is already held, it returns false.
	 */
	public boolean getPermissionByRoot() {
		
		boolean ret = !isRIL_avail;
		
		try {
			if (ret)
			{
				String pname = context.getPackageName();

				String[] CMDLINE_GRANTPERMS = {"su", "-c", null};
				
				int permResult_rl = context.getPackageManager().checkPermission( 
						"android.permission.READ_LOGS", pname);
		
				if (permResult_rl != PackageManager.PERMISSION_GRANTED) {
					LOG.dd(TAG+".ROOT",   "we do not have the READ_LOGS permission!");
					if (Build.VERSION.SDK_INT >= 16) {
						LOG.dd(TAG+".ROOT",   "Working around JellyBeans 'feature'...");
						try {
						CMDLINE_GRANTPERMS[2]= String.format("pm grant %s android.permission.READ_LOGS", pname);
							// Blocks the calling thread until the su process ends; a non-zero exit
							// is turned into an exception so it takes the same failure path as an
							// exec error.
							Process p = Runtime.getRuntime().exec(CMDLINE_GRANTPERMS);
						    int res = p.waitFor();
							LOG.dd(TAG+".ROOT",   "exec returned: "+res);
						    if (res != 0)
						        throw new Exception("failed to become root");
						} catch (Exception e) {
							LOG.dd(TAG+".ROOT",   "exec(): "+e);
							LOG.dd(TAG+".ROOT",   "Failed to obtain READ_LOGS permission");
							ret = false;
						}
					}
					else
					{
						ret = false;
					}
				}
				else
				{
					LOG.dd(TAG+".ROOT",   "we have the READ_LOGS permission already!");
					ret = false;
				}
			}
		} catch (Exception e) {
			LOG.stackTrace(TAG, e);
			ret = false;
		}
	    return ret;
	}
	
	/**
	 * Requires init() to have run, because it records the start time and attempt counter in
	 * tmsAppProfile.
	 */
	private void startService()
	{
		Intent intent = new Intent(context, TMService.class);
		intent.putExtra("com.tm.widget.idIntent", "RO.StartService");
		context.startService(intent);
		// The SrvUpdate broadcast goes out right after the start request, so receivers learn of
		// the request even before the service has started.
		context.sendBroadcast(new Intent("com.tm.widget.SrvUpdate"));
		
		tmsAppProfile.lastServiceStartSent=System.currentTimeMillis();
		tmsAppProfile.serviceStartAttempt++;
	}
	
	/**
	 * Returns whether the EULA flag is set, which is also whether a start was requested.
	 */
	public boolean startServiceIfEulaAccepted(){
		boolean isEulaAccepted = isEulaAcceptedByUser();
		if (isEulaAccepted)
			startService();
		return isEulaAccepted;
	}	
	
	/**
	 * The PendingIntent is built exactly as in setupAlarmManager so that cancel matches the
	 * scheduled alarm; the repeating alarm is cancelled before the service is stopped so that it
	 * cannot restart it.
	 */
	public void stopService(){
		AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context,  TMService.class );
		myIntent.putExtra("com.tm.widget.idIntent", "RO.AMTick");
		PendingIntent piServiceStart = PendingIntent.getService(context, 0, myIntent, 0);
		if (piServiceStart != null)
			am.cancel(piServiceStart);
		
		context.stopService(new Intent(context,TMService.class));
		
		tmsAppProfile.lastServiceStopSent=System.currentTimeMillis();
		tmsAppProfile.serviceStopAttempt++;
	}
	
	/**
	 * Returns false when no PowerManager is available.
	 */
	boolean isScreenOn(){
		boolean scrOn = false;
		PowerManager pman = (PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
		if ( pman != null)
			scrOn = pman.isScreenOn();
		
		return scrOn;
	}
	
	/**
	 * Hooks the monitor into call, data, cell, service-state and signal callbacks, passive
	 * location updates at most once a minute, GPS status and the 3-hour alarm, then posts handler
	 * message 12 after three seconds. The monitor field is set first; any exception is swallowed,
	 * so a failure part-way leaves the later steps undone while the monitor stays assigned.
	 */
	void register(TMMonitor m) {
		monitor = m;
		try{
			
			TelephonyManager mTm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			mTm.listen(monitor,PhoneStateListener.LISTEN_CALL_STATE |
					PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | 
					PhoneStateListener.LISTEN_CELL_LOCATION  | 
					PhoneStateListener.LISTEN_DATA_ACTIVITY | 
					PhoneStateListener.LISTEN_SERVICE_STATE
			);
			
			// Signal strengths go to the monitor's histogram rather than to the monitor itself, so
			// both listeners have to be removed in unregister.
			mTm.listen(monitor.mSignalHistogram, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); 
			
			
			LocationManager myLocMgr = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);		
			long minTimeMilliSec = 60000;
			float minDistance = 0.0f;
			myLocMgr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTimeMilliSec, minDistance, monitor);
			myLocMgr.addGpsStatusListener(monitor);
					
			setupAlarmManager(1);
			
			monitor.handler.sendEmptyMessageDelayed(12, 3000); 
			
		}catch (Exception ex){
		}
	}
	
	void unregister()
	{
		unregister(monitor);
	}
	
	/**
	 * Detaches telephony, signal and location listeners from m and then always clears monitor,
	 * even if m is a different instance; m must not be null.
	 */
	void unregister(TMMonitor m){
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			tm.listen(m, PhoneStateListener.LISTEN_NONE);
		}
		
		if (m.mSignalHistogram != null)
		{
			m.mSignalHistogram.stopListener();
		}
		
		LocationManager myLocMgr = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
		if (myLocMgr != null)
		{
			myLocMgr.removeUpdates(m);
			myLocMgr.removeGpsStatusListener(m);
		}
		monitor = null;			
	}
	
	/*
	 * Alarm manager
	 * cancels the current alarm; in mode 1 sets up a repeating alarm
	 * aligned to the next 3h-interval in local time
	 */
	void setupAlarmManager(int iAlarmManagerMode){
		
		try{
		// create an intent to start this action
		AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context,  TMService.class );
		myIntent.putExtra("com.tm.widget.idIntent", "RO.AMTick");
		PendingIntent piServiceStart = PendingIntent.getService(context, 0, myIntent, 0);

		
		// stop the currently running alarm
		if (piServiceStart != null)
			am.cancel(piServiceStart);
		
		if (1 == iAlarmManagerMode){
			
			long now = System.currentTimeMillis();
			long  theTime = now;
			
			TimeZone tz = TimeZone.getDefault();
			// The timezone offset is added so that the 3-hour boundaries fall on local times such
			// as 0:00, 3:00 and 6:00; 24 is a multiple of 3, so local time of day modulo 3 hours
			// gives the position inside the slot.
			int offset = tz.getOffset(now);
			theTime+=offset;
			
			// For example at 10:20 local time the remainder is 1:20, so the first alarm fires 1:40
			// later at 12:00; exactly on a boundary the remainder is 0 and a full 3 hours is
			// added, so the start is never now.
			theTime = now + (1000*60*60*3L-theTime%(1000*60*60*3L)); // now + time to next 3h-interval !!
			
			// activate the periodic alarm, every 3 hours
			am.setRepeating(AlarmManager.RTC_WAKEUP, theTime, (1000*60*60*3L), piServiceStart);
			
			tmsAppProfile.lastAlarmSetup = now;
			tmsAppProfile.alarmSetupAttempt++;
		}
		}catch (Exception ex) {			
		}
	}
	
	/*
	 * Check alarm
	 * 
	 */
	void refreshAlarmManagerIfRequired(long rtLastServiceOnCreate, long rtLastAlarmTrigger){
		/*
		 * check if the service was started...
		 * 12 hours timeout, 
		 * 43200000 == 1000*60*60*12L
		 */
		long elapsed = SystemClock.elapsedRealtime();
		// Both timestamps come from SystemClock.elapsedRealtime. The alarm is re-armed only when
		// both the last alarm trigger and the last service creation are more than 12 hours old: at
		// elapsed 50 h with last trigger 30 h and service creation 45 h, the creation is only 5 h
		// ago, so nothing changes.
		if (Math.abs(elapsed - rtLastAlarmTrigger) > (1000*60*60*12L) && 
				Math.abs(elapsed - rtLastServiceOnCreate) > (1000*60*60*12L))  {
			setupAlarmManager(1);
		}
	}
	
	public void setStartDay(int nDay)
	{
		if (monitor != null)
		{
			monitor.mAppDataTrace.setStartDay(nDay);
		}
	}

	public List<AppTraceSummary> getAppTraceSummaries()
	{
		if (monitor != null) 
			return monitor.mAppDataTrace.getAppTracesSummaries();
		// A fresh empty list is returned without a monitor, so callers never get null.
		return new ArrayList<AppTraceSummary>();
	}
	
	public void updateAppTraceSummaries()
	{
		if (monitor != null) 
			monitor.mAppDataTrace.updateAppTracesSummaries_locked();
	}	
	
	/**
	 * Unlike most accessors here this has no monitor check and throws if no monitor is registered.
	 */
	public TotalTraffic getTotalTraffic()
	{
		return monitor.mTotalTraffic;
	}

	/**
	 * Clears the in-memory app traces and totals, the stored totals and the monitor's app traffic
	 * together, so memory and storage stay consistent.
	 */
	public void resetAppTraces() {
		if (monitor != null) {
			monitor.mAppDataTrace.clear_locked();
			monitor.mTotalTraffic.clear();
			dataHelper.deleteTotalTraffic();
			
			monitor.clearAppTraffic();
		}
	}
	
	public void resetVoiceData() {
		if (monitor != null) {
			
			// Counters are zeroed before onCallChanged so that the widgets immediately show empty
			// values.
			monitor.tmCalls.inAttempt = 0;
			monitor.tmCalls.inDur = 0;
			monitor.tmCalls.inFailed = 0;
			monitor.tmCalls.outAttempt = 0;
			monitor.tmCalls.outDur = 0;
			monitor.tmCalls.outFailed = 0;
			
			// update UI
			onCallChanged();
			
			dataHelper.deleteVoiceData();
			monitor.mCalls.clearTickets();

			LocalPreferences.updateVoiceLimitMonth(0);
		
			SharedPreferences mSharedPrefs =  LocalPreferences.getSharedPreferences();
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			// -1 in the REACHED and TIMESTAMP keys for month, week, day and custom periods marks
			// each voice limit as not reached.
			editor.putInt("PREF_VOICELIMIT_MONTH_REACHED", -1);
			editor.putLong("PREF_VOICELIMIT_MONTH_TIMESTAMP", -1);
			
			editor.putInt("PREF_VOICELIMIT_WEEK_REACHED", -1);
			editor.putLong("PREF_VOICELIMIT_WEEK_TIMESTAMP", -1);
			
			editor.putInt("PREF_VOICELIMIT_DAY_REACHED", -1);
			editor.putLong("PREF_VOICELIMIT_DAY_TIMESTAMP", -1);
			
			editor.putInt("PREF_VOICELIMIT_CUSTOM_REACHED", -1);
			editor.putLong("PREF_VOICELIMIT_CUSTOM_TIMESTAMP", -1);
			
			editor.commit();
			
			mSharedPrefs.getInt("PREF_VOICELIMIT_MONTH_REACHED", 0);
		}
	}
	
	public void resetSMSData() {
			if (monitor != null) {
				// Same reset order as resetVoiceData: counters, widget broadcast, stored rows,
				// then the SMS limit flags set to -1.
				monitor.tmSMS.inSMSTotal = 0;
				monitor.tmSMS.outSMSTotal = 0;
				
				// update UI
				onSMSChanged();
				dataHelper.deleteSMSData();
				
				LocalPreferences.updateSMSLimitMonth(0);
				
				SharedPreferences mSharedPrefs =  LocalPreferences.getSharedPreferences();
				SharedPreferences.Editor editor = mSharedPrefs.edit();
				editor.putInt("PREF_SMSLIMIT_MONTH_REACHED", -1);
				editor.putLong("PREF_SMSLIMIT_MONTH_TIMESTAMP", -1);
				
				editor.putInt("PREF_SMSLIMIT_WEEK_REACHED", -1);
				editor.putLong("PREF_SMSLIMIT_WEEK_TIMESTAMP", -1);
				
				editor.putInt("PREF_SMSLIMIT_DAY_REACHED", -1);
				editor.putLong("PREF_SMSLIMIT_DAY_TIMESTAMP", -1);
				
				editor.putInt("PREF_SMSLIMIT_CUSTOM_REACHED", -1);
				editor.putLong("PREF_SMSLIMIT_CUSTOM_TIMESTAMP", -1);

				
				editor.commit();
				
				mSharedPrefs.getInt("PREF_SMSLIMIT_MONTH_REACHED", 0);
			}
	}
	
	
	public void saveAppTraces()
	{
		if (monitor != null) 
			monitor.serializeAppDataTrace();
	}
	
	public void saveSpeedTest(final SpeedtestEntry entry) {
		dataHelper.saveSpeedTest(entry);
	}
	
	public void clearSpeedTest() {
		dataHelper.clearSpeedTest();
	}
	
	public SpeedtestEntry[] getSpeedtestEntries(int nStartIndex)
	{
		return dataHelper.getSpeedtestEntries(nStartIndex);
	}	
	
	public CDRData[] getSMSEntries()
	{
		return dataHelper.getSMSEntries();
	}
	
	public CDRData[] getVoiceEntries()
	{
		return dataHelper.getVoiceEntries();
	}
	
	public ServiceState getLatestServiceState() {
		if (monitor != null) {
			return monitor.getLatestServiceState();
		}
		// Fallback objects are returned without a monitor, so these getters never return null.
		return new ServiceState();
	}
	
	public BatteryInfo getBatteryInfo() {
		if (monitor != null) {
			return monitor.battery;
		}
		return new BatteryInfo();
	}
	
	public QOS getQualityOfService() {
		if (monitor != null) {
			// The QOS values are refreshed on each call before the monitor's object is returned.
			monitor.mQOS.update();
			return monitor.mQOS;
		}
		return new QOS();
	}	
	
	public LocationTrace getLocationTrace() {
		if (monitor != null) {
			return monitor.mLocationTrace;
		}
		// Without a monitor every call registers a new Wifi receiver for scan results and network
		// state and builds a new LocationTrace around it.
		Wifi networks = new Wifi();
		IntentFilter filters = new IntentFilter();
		filters.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		sME.context.registerReceiver(networks, filters);
		return new LocationTrace(new SignalStrengthHistogram(),networks);
	}
	
	/**
	 * Unlike the other getters this returns null when no monitor is registered.
	 */
	public StringBuilder getWifi(){
		if (monitor != null) {
			return monitor.mNetworks.getWifi();
		}
		return null;
	}
	
	public LocTrafficMediator getLocTrafficMediator() {
		return monitor.mLocTraffic;
	}	
	
	public TMFeedback getFeedback() {
		if (monitor != null) {
			return monitor.feedbackInst;
		}
		return new TMFeedback(true);
	}

	public TMFeedback getFeedbackTopN() {
		if (monitor != null) {
			return monitor.feedbackTopN;
		}
		return new TMFeedback(true);
	}

	public TMFeedbackQuality getFeedbackQuality() {
		if (monitor != null) {
			return monitor.networkQuality;
		}
		return new TMFeedbackQuality();
	}	
	
	public boolean isEulaAcceptedByUser()
	{
		boolean eulaAccepted = false;    	
		
		SharedPreferences mSharedPrefs = context.getSharedPreferences(PREFS_NAME, 0);
		// Preference file PREFS_NAME; the flag defaults to false when it was never written.
		eulaAccepted = mSharedPrefs.getBoolean("20101220", false);
		
		return eulaAccepted;
	}
	
	public void setEulaAcceptedByUser(boolean _bVal)
	{
		SharedPreferences mSharedPrefs = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefs = mSharedPrefs.edit();
		prefs.putBoolean("20101220", _bVal);
		prefs.commit();
	}	
	
	
	public boolean isRIL_avail()
	{
		return isRIL_avail;
	}	
	
	public boolean isCallcount_avail()
	{
		// Call counts are reported as available with RIL or on SDK 16 and later.
		return isRIL_avail || Build.VERSION.SDK_INT>=16;
	}
	
	/**
	 * True when the configuration says it is the plus variant or when the companion package named
	 * below is installed; getPackageInfo throws for a missing package, which becomes false.
	 */
	public boolean isTMPlusAvailable(){		
		if(!tmconfig.isTMPlus())
		{
			try
			{
				PackageInfo tmplus = context.getPackageManager().getPackageInfo("com.evnedex.tmplus", 0);
				return tmplus!=null?true:false;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		return true;
	}
   	
	public void onException(Exception x){
		tmErrors.collect(x);
	}
	
	public void register(TMMessage message)
	{
		register(message.getTag(),message.getHeader(),message.getCallBack());
	}

	// Register with a *unique* tag.
	private void register(String tag, String h, TMMessage.CallBack _callback)
	{  
		if (tag == null || h == null)
		{
			return;
		}

		synchronized (tags)
		{
			for (String t : tags) {
				if (t != null && t.equals(tag)) {
					return;
				}
			}

			// Both arrays are grown by one and the new pair is appended at the same index, which
			// keeps tags and headers aligned.
			int len = tags.length;
			String[] tmp = tags; 
			tags = new String[len + 1];
			System.arraycopy(tmp, 0, tags, 0, len);
			tags[len] = tag;

			tmp = headers;
			headers = new String[len + 1];
			System.arraycopy(tmp, 0, headers, 0, len);
			headers[len] = h;

			if (_callback != null)
			{
				callbacks.put(tag, _callback);
			}
		}
	}//register()

	/**
	 * Linear search over tags; an unknown tag gives "" rather than null.
	 */
	String getHeader(String tag){
		String h = "";
		int idx = -1;
		for (int j = 0; j < tags.length; j++)
		{
			if (tags[j] != null && tags[j].equals(tag)) {
				idx = j;
				break;
			}
		}

		if (idx != -1) {
			h = headers[idx];			
		}
		return h;
	}
	
	TMMessage.CallBack getCallBack(String tag)
	{
		TMMessage.CallBack _callback = callbacks.get(tag);

		return _callback;
	}
	
	private void initUncaughtException(){
	}

	private void write(byte[] msg, String file) {
		write(msg, file, Context.MODE_APPEND);
	}

	/**
	 * Opens, writes, appends a newline and closes on every call, so each record in an appended
	 * file ends with '\n'; failures go to tmErrors.
	 */
	private void write(byte[] msg, String file, int mode){
		try {
			FileOutputStream fos = context.openFileOutput(file, mode);
			fos.write(msg);
			fos.write('\n');
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			tmErrors.collect(ex);
		}
	}
	
	/**
	 * Reads the first four bytes of the decoded buffer as an int through ByteBuilder; a null or
	 * shorter buffer gives 0.
	 */
	private static int decodeConfigFormat(byte[] buffer)
	{
		int format = 0;
		if(buffer != null && buffer.length >= 4)
		{
			format = ByteBuilder.intValue(buffer, 0, 4);
		}
		return format;
	}

	/**
	 * The input is Base64 text; after decoding, Tools.scrambleTable64 is applied with a fixed seed
	 * to the range after the first four bytes, which hold the format.
	 */
	private static byte[] decodeConfig(byte[] buffer) throws Exception {
		long seed = -8526607216885045059L;
		buffer = Base64.decode(buffer, Base64.NO_WRAP);
		Tools.scrambleTable64(buffer, 4, buffer.length-4, seed);
    	return buffer;
	}
	
	/**
	 * Same decoding as loadConfig(byte[]), but returns the JSON after the four format bytes
	 * without touching the stored config.
	 */
	private static JSONObject decodeJSONConfig(byte[] buffer) throws Exception
	{
		buffer = decodeConfig(buffer);
    	byte[] data = new byte[buffer.length-4];
    	System.arraycopy(buffer, 4, data, 0, data.length);
    	JSONObject jsonObj = new JSONObject(new String(data));  
    	return jsonObj;
	}
	
	public void loadConfig(byte[] buffer)
	{
		try 
		{
			buffer = decodeConfig(buffer);
	    	byte[] data = new byte[buffer.length-4];
	    	System.arraycopy(buffer, 4, data, 0, data.length);
	    	String strJson = new String(data);
	    	// configJson is replaced before config_id is read, so a config without "config_id"
	    	// still becomes the active JSON while configId and configFormat keep their old values.
	    	configJson = new JSONObject(strJson);
	    	configId = configJson.getLong("config_id");
	    	configFormat = decodeConfigFormat(buffer);
		}
		catch (Exception e) 
    	{
    		tmErrors.collect(e);
    	}
	}
	
    private void loadConfig() {
    	try 
    	{
    		// Without a stored file the defaults stay in place: an empty configJson and configId
    		// 0.
    		File file = context.getFileStreamPath(configfile);
    		if (file == null || !file.exists())
    		{
    			return;
    		}
    		
    		FileInputStream in = context.openFileInput(configfile);
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		byte[] buffer = new byte[1024];
    		// Reads until read returns 0 or -1, collecting the whole file before decoding.
    		int len = in.read(buffer);
    		while (len > 0) 
    		{
    			out.write(buffer, 0, len);
    			len=in.read(buffer);
    		}
    		
    		in.close();
    		out.flush();
    		buffer=out.toByteArray();
    		loadConfig(buffer);
    	} 
    	catch (Exception e) 
    	{
    		tmErrors.collect(e);
    	} 
    }
    
    /**
     * Only a strictly newer id is passed on, as handler message 29 with the id; without a monitor
     * the id is dropped.
     */
    public void onTaskdefReceived(final long newtaskdef) 
	{
		if(taskdef < newtaskdef && monitor != null) 
		{
			monitor.handler.obtainMessage(29, newtaskdef).sendToTarget();
		}
	}
    
    /**
     * Each call runs the fetch on a new thread so the network request never blocks the caller;
     * calls are not serialized with each other.
     */
    public void onTaskdefUpdate(final long newtaskdef) 
	{
		Thread thread = new Thread(new Runnable() 
		{				
			@Override
			public void run() 
			{
				// Update
				taskdefUpdate(newtaskdef);
			}
		});
		thread.start();
	}
    
	/**
	 * Same rule as onTaskdefReceived: a newer id with a registered monitor is posted as handler
	 * message 25.
	 */
	public void onConfigReceived(final long newconfigId) 
	{		
		if(configId < newconfigId && monitor != null) 
		{
			monitor.handler.obtainMessage(25, newconfigId).sendToTarget();
		}
	}

	public void onConfigUpdate(final long newconfigId) 
	{
		Thread thread = new Thread(new Runnable() 
		{				
			@Override
			public void run() 
			{
				// Update
				configUpdate(newconfigId);
			}
		});
		thread.start();
	}
	
    /**
     * An empty download is reported as an error. A decoded task definition is applied only if it
     * has "tasks" and a monitor exists; taskdef is raised before message 28 carries the JSON to
     * the monitor's handler.
     */
    private void taskdefUpdate(long newtaskdef)
	{
    	byte[] buffer;
    	buffer = requestTaskdef(newtaskdef);
		
    	if (buffer.length == 0)
		{
			tmErrors.collect(new Exception("Invalid taskdef length."));
		}
		else 
		{
			try 
			{
				JSONObject jsonObj = decodeJSONConfig(buffer);
				if(jsonObj.has("tasks"))
				{
					if(monitor != null){
						taskdef = newtaskdef;
				    	monitor.handler.obtainMessage(28, jsonObj).sendToTarget();	
					}
					else
					{
						tmErrors.collect(new Exception("Can't update tasks."));
					}
				}
			}
			catch (Exception e) 
	    	{
	    		tmErrors.collect(e);
	    	}
		}
	}
    
    /**
     * The config is applied to memory first, then the still-encoded bytes overwrite tm.conf so
     * that the next init decodes them the same way; speed-test targets are rebuilt only when the
     * new config names servers.
     */
    private void configUpdate(long newconfigId)
	{
    	byte[] buffer;
    	buffer = requestConfig(newconfigId);
		
    	if (buffer.length == 0)
		{
			tmErrors.collect(new Exception("Invalid config length."));
		}
		else 
		{
			loadConfig(buffer);
			write(buffer, configfile, Context.MODE_PRIVATE);
			if (configJson.has("speedtest_server_url"))
			{
				initSTTargets();
			}	
		}
	}
    
    private static byte[] requestTaskdef(long newtaskdef)
	{
		String url = "http://www.config.example/mobile_clients/configs/android/" + newtaskdef + ".task";		
    	return httpRequest(url);
	}   
    
    private static byte[] requestConfig(long newconfigId)
	{
		String url = "http://www.config.example/mobile_clients/configs/android/" + newconfigId + ".txt";		
    	return httpRequest(url);
	}
    
    /**
     * Never returns null: on any failure the error is recorded through the singleton and whatever
     * was read so far, possibly nothing, is returned, which the callers treat as invalid when
     * empty.
     */
    private static byte[] httpRequest(String url)
    {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		try 
		{
			URL netURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)netURL.openConnection(); 
			conn.setRequestMethod("GET");
			conn.connect();
			
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len = in.read(buffer);
			
			while (len > 0) 
			{
				out.write(buffer, 0, len);
				len = in.read(buffer);
			}
			
			conn.disconnect();
			in.close();
			out.flush();
		} 
		catch (Exception e) 
    	{
    		TMCoreMediator.getInstance().tmErrors.collect(e);
    	}
		return out.toByteArray();
    }

    public void store(String tag, String data)
    {
    	if (monitor != null) {
    		monitor.store(tag, data);
    	}
    }
    
    void store(byte[] pdu){
    	// Appends one newline-terminated record to bufferfile; the records build up until
    	// removeData drains them.
    	write(pdu, bufferfile);
    }
    
    /**
     * Returns the whole buffer file and then deletes it, even if reading failed, so each stored
     * record is handed out at most once; a missing file gives an empty array.
     */
    byte[] removeData()
    {
    	byte[] data = new byte[0];
    	byte[] buffer = new byte[1024]; 
    	
    	try 
    	{
    		File file = context.getFileStreamPath(bufferfile);
    		if(file.exists())
    		{
	    		FileInputStream in = context.openFileInput(bufferfile);
	    		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    		int len = in.read(buffer);
	    		while (len > 0) 
	    		{
	    			out.write(buffer, 0, len);
	    			len=in.read(buffer);
	    		}
	    		data = out.toByteArray();
	    		
    		}
    	} 
    	catch (Exception e) 
    	{
    		tmErrors.collect(e);
    	} 
    	
    	context.deleteFile(bufferfile);
    	
    	return data;
    }

	void writeDump(byte[] pdu){
		write(pdu, dumpfile);
	}
	void removeDump(){
		context.deleteFile(dumpfile);
	}
	/**
	 * Sends the dump text wrapped as "b{exception{...}}" through ServerHelper; failures are
	 * ignored and the file is kept until removeDump is called.
	 */
	void submitDump() {
		byte[] buffer = new byte[1024];
		try {
			FileInputStream fis = context.openFileInput(dumpfile);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = fis.read(buffer);
			while (len > 0) {
				out.write(buffer,0,len);
				len = fis.read(buffer);
			}

			ServerHelper.sendToServer("b{exception{" + out.toString() + "}}", 101, 0, 5);
		}
		catch(Exception ex){
		}
	}
}
