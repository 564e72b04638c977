/*
 * Debug screen that fills a text view with a plain-text diagnostic report each time it resumes,
 * after first refreshing the monitoring singleton. buildDebugReport reads service counters and
 * timestamps, the location trace, connection setup counts, traffic monitor totals and storage
 * sizes, then appends topAppsReport's per-period traffic lists. Both builders catch any exception
 * and append its text, so a failure shortens the report instead of aborting it. The remaining
 * public methods take a View argument and act on demand: dumpProcessInfos joins installed
 * packages, ps output and ActivityManager lists into per-uid rows, and sendDatabase shares a
 * timestamped copy of the database file.
 */
package com.tm.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evnedex.widget.R;
import com.tm.analytics.AnalyticsSession;
import com.tm.corelib.AnonymousMode;
import com.tm.heartbeat.HeartBeat;
import com.tm.monitoring.ConnectionCounter;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.PeriodStats;
import com.tm.monitoring.ServiceStats;
import com.tm.monitoring.StatsRegistry;
import com.tm.monitoring.TrafficMonitor;
import com.tm.prefs.local.LocalPrefs;
import com.tm.traffic.AppTraffic;
import com.tm.traffic.TrafficQuery;
import com.tm.util.CountryCodeProvider;
import com.tm.util.FileCopier;
import com.tm.util.MemoryUtil;
import com.tm.util.TimeFormat;
import com.tm.util.settings.CachedFileProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DebugActivity extends Activity
{
	private final String TAG = "DebugActivity";
	/**
	 * Analytics session fetched for this activity and started in onCreate.
	 */
	AnalyticsSession contextHelper;
	/**
	 * Text most recently produced by buildDebugReport in onResume; the same string is shown in the
	 * debug text view.
	 */
	String debugReport;
	
	
	/**
	 * Writes six sections: mobile then wifi, each for month, week and day, using the period codes
	 * 0, 1 and 2. Mobile sections print each app's mobileBytes and wifi sections print wifiBytes,
	 * one "name: bytes B" line per app. A null result list leaves its section with only the
	 * header.
	 */
	private static String topAppsReport(){
		StringBuilder sb = new StringBuilder();
		try{
			ConnectionCounter conn = Monitoring.getConnectionCounter();
			sb.append("TOP APPS - MOBILE - MONTH \n");
			// Without a connection counter, the report contains only the first header and no app
			// lines.
			if(conn != null){
				// period: 0 = month, 1 = week, 2 = day
				TrafficQuery trafficQuery = new TrafficQuery();
				ArrayList<AppTraffic> appTraffic = trafficQuery.getTopApps(0, TrafficQuery.MOBILE);
				if (appTraffic != null) {
					for (AppTraffic at : appTraffic) {
						sb.append(at.name+": "+at.mobileBytes+" B \n");				
					}
				}
				sb.append("------------------------------\n");
				sb.append("TOP APPS - MOBILE - WEEK \n");
				appTraffic = trafficQuery.getTopApps(1, TrafficQuery.MOBILE);
				if (appTraffic != null) {
					for (AppTraffic at : appTraffic) {
						sb.append(at.name+": "+at.mobileBytes+" B \n");				
					}
				}
				sb.append("------------------------------\n");
				sb.append("TOP APPS - MOBILE - DAY \n");
				TrafficQuery trafficQueryDay = new TrafficQuery();
				appTraffic = trafficQueryDay.getTopApps(2, TrafficQuery.MOBILE);
				if (appTraffic != null) {
					for (AppTraffic at : appTraffic) {
						sb.append(at.name+": "+at.mobileBytes+" B \n");				
					}
				}
				sb.append("------------------------------\n");
				sb.append("TOP APPS - WIFI - MONTH \n");
	            // From here on the byte figure comes from wifiBytes, matching the WIFI traffic
	            // type of the query.
	            appTraffic = trafficQueryDay.getTopApps(0, TrafficQuery.WIFI);
	            if (appTraffic != null) {
	            	for (AppTraffic at :appTraffic) {
	                    sb.append(at.name+": "+at.wifiBytes+" B \n");
	            	}
	            }
	            sb.append("------------------------------\n");
				sb.append("TOP APPS - WIFI - WEEK \n");
				appTraffic = trafficQueryDay.getTopApps(1, TrafficQuery.WIFI);
				if (appTraffic != null) {
					for (AppTraffic at : appTraffic) {
						sb.append(at.name+": "+at.wifiBytes+" B \n");				
					}
				}
				sb.append("------------------------------\n");
				sb.append("TOP APPS - WIFI - DAY \n");
				appTraffic = trafficQueryDay.getTopApps(2, TrafficQuery.WIFI);
				if (appTraffic != null) {
					for (AppTraffic at : appTraffic) {
						sb.append(at.name+": "+at.wifiBytes+" B \n");				
					}
				}
			}
		}catch(Exception e){
			// Sections finished before the exception stay in the builder, so the caller gets a
			// partial list followed by the exception text.
			sb.append(e.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Builds the main report as label, tab, value lines grouped by dashed separators. Each stored
	 * timestamp greater than zero is formatted as dd.MM.yyyy HH:mm:ss, and zero or negative values
	 * print N/A, which treats them as never recorded. Delays and counters are printed raw, zero
	 * included.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String buildDebugReport()
	{		
		StringBuilder sb = new StringBuilder();
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			ServiceStats persistInfo = Monitoring.getServiceStats();

			// elapsedRealtime counts time since boot including deep sleep, so it serves as the
			// denominator of the awake ratio below.
			long systemTime = SystemClock.elapsedRealtime();
			String timeNow = "N/A";
			
			Date timeOfLastReboot = new Date(); 
			// Boot time is derived as current wall time minus time since boot; for example, a
			// clock at 12:00:00 with 3,600,000 ms elapsed gives a boot time of 11:00:00.
			timeOfLastReboot.setTime(timeOfLastReboot.getTime() - SystemClock.elapsedRealtime());
			String lastOSstart = dateFormat.format(timeOfLastReboot);  
	
			sb.append("app name:        ").append("\t").append(Monitoring.getContext().getPackageName()).append("\n");
			sb.append("configId:    ").append("\t").append(Monitoring.getConfig().get("core.config.id")).append("\n");
			sb.append("taskId:    ").append("\t").append(Monitoring.getTaskId()).append("\n");
			sb.append("tmplus running:  ").append("\t").append(Monitoring.getInstance().isTmPlusRunning()).append("\n");
			
			sb.append("last device start:        ").append("\t").append(lastOSstart).append("\n");
	
			// uptimeMillis excludes deep sleep, so the ratio is the percentage of time since boot
			// the device was awake. With 1,800,000 ms awake out of 3,600,000 ms elapsed it prints
			// 50; integer division truncates any fraction.
			long uptimeRatio = SystemClock.uptimeMillis()*100/systemTime;
			String uptime = TimeFormat.formatDuration(SystemClock.uptimeMillis())+" ("+uptimeRatio+"%)"; 
			sb.append(" => active time:          ").append("\t").append(uptime).append("\n");
	
			long lastStart = persistInfo.getLastAppStart();
			// Same pattern as every timestamp line below: only positive values are formatted and
			// anything else prints N/A.
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last app start:           ").append("\t").append(timeNow).append("\n");
	
			lastStart = persistInfo.getLastServiceStart();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last service start:       ").append("\t").append(timeNow).append("\n");
	
			lastStart = persistInfo.getLastServiceStop();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last service stop:        ").append("\t").append(timeNow).append("\n");
			
			lastStart = persistInfo.getLastAlarmSetup();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last alarm setup:         ").append("\t").append(timeNow).append("\n");
			
			lastStart = persistInfo.getLastAlarmTrigger();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last alarm trigger:       ").append("\t").append(timeNow).append("\n");
			
			lastStart = persistInfo.getLastDbRestore();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last db restore:          ").append("\t").append(timeNow).append("\n");
			long restoreDelay = persistInfo.getDbRestoreDelay();
			// Delays are shown in milliseconds even when no restore has happened, so 0 [ms]
			// appears alongside an N/A timestamp.
			timeNow = restoreDelay + " [ms]";
			sb.append("last db restore delay:    ").append("\t").append(timeNow).append("\n");
	
			lastStart = persistInfo.getLastDbBackup();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last db backup:           ").append("\t").append(timeNow).append("\n");
			long backupDelay = persistInfo.getDbBackupDelay();
			timeNow = backupDelay + " [ms]";
			sb.append("last db backup delay:     ").append("\t").append(timeNow).append("\n");
			
			lastStart = persistInfo.getLastMessagePacked();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last message packed:      ").append("\t").append(timeNow).append("\n");
	
			long packedDelay = persistInfo.getMessagePackedDelay();
			timeNow = packedDelay + " [ms]";
			sb.append("message packed delay:     ").append("\t").append(timeNow).append("\n");
	
			sb.append("cpu time [ms]:            ");
			long cputime = android.os.Process.getElapsedCpuTime();
			sb.append("\t").append(cputime).append("\n");
			// This line always prints the literal false.
			sb.append("tx to test box:           ").append("\t").append(false).append("\n");
			
			sb.append("------------------------------\n");
			
			sb.append("TMS mem:                  ").append("\t");
			
			// MemoryUtil writes its figures straight into this builder, with an empty string as
			// its second argument.
			MemoryUtil.appendMemoryInfo(sb, "");
			sb.append("\n");
			
			sb.append("------------------------------\n");
			
			// With no connection counter, the trace size stays 0 and the whole location block
			// below is skipped.
			ConnectionCounter conn = Monitoring.getConnectionCounter();
			long locationTraceSize = 0;
			if(conn != null)
			{
				locationTraceSize = conn.getLocationTrace().getSize();
			}
			sb.append("location trace size:      ").append("\t").append(locationTraceSize).append("\n");
	
			Location fix = null;
			if(conn != null)
			{ 
				fix = conn.getLocationTrace().getLastLocation();
			}
			
			if (fix != null) {
				String locationProvider = fix.getProvider();
				sb.append("provider:                 ").append("\t").append(locationProvider).append("\n");
	
				// DateFormat.format accepts a Number and reads it as epoch milliseconds, so the
				// Long needs no Date wrapper.
				timeNow = dateFormat.format(Long.valueOf(fix.getTime()));
				sb.append("time stamp:                ").append("\t").append(timeNow).append("\n");
	
				double longitude = fix.getLongitude();
				double latitude = fix.getLatitude();
				// Locale.US forces a dot as decimal separator, and %.5f rounds to five places; a
				// longitude of 13.404954 prints as 13.40495. Longitude comes first, matching the
				// long/lat label.
				String latLong = String.format(Locale.US, "%.5f", Double.valueOf(longitude))+" / "+String.format(Locale.US, "%.5f", Double.valueOf(latitude));
				sb.append("long/lat:                 ").append("\t").append(latLong).append("\n");
	
				String accString = String.valueOf(fix.getAccuracy());
				sb.append("accuracy:                 ").append("\t").append(accString).append("\n");
			}

			String countryCode = CountryCodeProvider.getCountryCode();
			sb.append("country code:                 ").append("\t");
			// A null country code prints N/A instead of the word null.
			if (countryCode != null) {
				sb.append(countryCode);
			} else {
				sb.append("N/A");
			}
			sb.append("\n");
			
			sb.append("------------------------------\n");

			lastStart = persistInfo.getLastStartIntentSent();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last start intent sent:   ").append("\t").append(timeNow).append("\n");
	
			int startCount = persistInfo.getServiceStartAttempts();
			sb.append("# service start attempt:  ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getServiceCreateSuccesses();
			sb.append("# service create success: ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getServiceStartSuccesses();
			sb.append("# service start success:  ").append("\t").append(startCount).append("\n");
	
			lastStart = persistInfo.getLastStopIntentSent();
			if (lastStart > 0) 
			{
				timeNow = dateFormat.format(new Date(lastStart));
			}
			else
			{
				timeNow = "N/A";
			}
			sb.append("last stop intent sent:    ").append("\t").append(timeNow).append("\n");
	
			startCount = persistInfo.getServiceStopAttempts();
			sb.append("# service stop attempt:   ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getServiceStopSuccesses();
			sb.append("# service stop success:   ").append("\t").append(startCount).append("\n");
	
			sb.append("------------------------------\n");
	
			startCount = persistInfo.getAlarmSetups();
			sb.append("# alarm setup:            ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getAlarmWakeups();
			sb.append("# service waked by alarm: ").append("\t").append(startCount).append("\n");
	
			sb.append("------------------------------\n");
	
			startCount = persistInfo.getRestoreAttempts();
			sb.append("# restore attempt:        ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getRestoreFailures();
			sb.append("# restore failed:         ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getBackupAttempts();
			sb.append("# backup attempt:         ").append("\t").append(startCount).append("\n");
	
			startCount = persistInfo.getBackupFailures();
			sb.append("# backup failed:          ").append("\t").append(startCount).append("\n");
	
			sb.append("------------------------------\n");
	
			startCount = persistInfo.getTraceUpdates();
			sb.append("# trace update:           ").append("\t").append(startCount).append("\n");
	
			sb.append("------------------------------\n");
			
			// Static counters, printed as count/reference pairs for all time and for today.
			int connNo = ConnectionCounter.getSetupCountAll();
			int connNoRef = ConnectionCounter.getSetupReferenceCountAll();
			sb.append("connection setups (all):           ").append("\t").append(connNo).append("/").append(connNoRef).append("\n");

			connNo = ConnectionCounter.getSetupCountToday();
			connNoRef = ConnectionCounter.getSetupReferenceCountToday();
			sb.append("connection setups (today):           ").append("\t").append(connNo).append("/").append(connNoRef).append("\n");
			// A missing counter maps to 0, which then takes the N/A branch.
			long lCSTS = conn != null ? conn.getLastConnectionSetup() : 0;
			if (lCSTS > 0) {
				timeNow = dateFormat.format(new Date(lCSTS));
			} else {
				timeNow = "N/A";
			}
			sb.append("last connection setup:    ").append("\t").append(timeNow).append("\n");

			lCSTS = conn != null ? conn.getLastConnectionSetupBackup() : 0;
			if (lCSTS > 0) {
				timeNow = dateFormat.format(new Date(lCSTS));
			} else {
				timeNow = "N/A";
			}
			sb.append("last conn setup backup:    ").append("\t").append(timeNow).append("\n");

			sb.append("------------------------------\n");
			// The stats registry is refreshed only when the config flag core.flag.tmplus is true,
			// and the flag defaults to false when absent.
			if (Monitoring.getConfig().getBoolean("core.flag.tmplus", false)) {
				StatsRegistry.refresh();
			}
			
			long uploadFeedbackTS = LocalPrefs.getLastFeedbackSent();
			if (uploadFeedbackTS > 0) {
				timeNow = dateFormat.format(new Date(uploadFeedbackTS));
			} else {
				timeNow = "N/A";
			}
			sb.append("last app feedback sent:    ").append("\t").append(timeNow).append("\n");
			
			TrafficMonitor monitoring = Monitoring.getInstance().getTrafficMonitor();
			String[] packages = {"com.tm.widget"};
			// The query passes one package name, so index 0 of both result arrays belongs to it.
			int[] traffic = monitoring.getTrafficKb(packages);
			int[] count = monitoring.getTrafficCount(packages);
			sb.append("monthly traffic [kB]:    ").append("\n");
			sb.append("=> traffic monitor:    ").append("\t");
			// The count is printed only when traffic is positive; traffic of 0 with a count of 5
			// prints "N/A#N/A".
			if(traffic[0] > 0) {
				sb.append(traffic[0]);
			} else {
				sb.append("N/A");
			}	
			sb.append("#");
			if(traffic[0] > 0) { 
				sb.append(count[0]);
			} else {
				sb.append("N/A");
			}
			sb.append("\n");
			TrafficMonitor monitoringDefault = Monitoring.getInstance().getDefaultTrafficMonitor();
			// Browser figures come from the default traffic monitor rather than the one used
			// above, and follow the same N/A rule.
			int browserTraffic = monitoringDefault.getPackageTrafficKb("com.android.browser");
			int browserCount = monitoringDefault.getPackageTrafficCount("com.android.browser");
			sb.append("=> android browser:    ").append("\t");
			if(browserTraffic > 0) {
				sb.append(browserTraffic);
			} else {
				sb.append("N/A");
			}	
			sb.append("#");
			if(browserTraffic > 0) { 
				sb.append(browserCount);
			} else {
				sb.append("N/A");
			}
			sb.append("\n");
			
			sb.append("------------------------------\n");
			
			sb.append("deviceId:    ").append("\t").append(LocalPrefs.getDeviceId()).append("\n");
			sb.append("is rooted:    ").append("\t").append(LocalPrefs.isRooted()).append("\n");
			
			Monitoring m = Monitoring.getInstance();
			sb.append("database size:    ").append("\t").append(String.valueOf(Monitoring.getDatabaseSize())+" B").append("\n");
			sb.append("app size:    ").append("\t").append(String.valueOf(m.getAppSize())+" B").append("\n");
			sb.append("data size:    ").append("\t").append(String.valueOf(m.getDataSize())+" B").append("\n");
			sb.append("cache size:    ").append("\t").append(String.valueOf(m.getCacheSize())+" B").append("\n");
			
			sb.append("------------------------------\n");
			
			// Top-app traffic goes last, so an exception there still leaves all earlier sections
			// intact.
			sb.append(topAppsReport());
			
			sb.append("------------------------------\n");
		}catch(Exception e){
			sb.append(e.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Runs the ps command and maps the last column of each output line to the integer in its
	 * second column. Only lines that split into exactly nine whitespace-separated fields are used,
	 * and a line whose second field is not numeric is skipped. When names repeat, the later line
	 * overwrites the earlier entry. If the command or the read fails, the map holds whatever was
	 * added before the failure.
	 */
	private static HashMap processIdsByName()
	{
		HashMap processes = new HashMap(); 
		InputStreamReader reader = null;

		try
		{
			Process t = Runtime.getRuntime().exec("ps");
			StringBuffer output = new StringBuffer();
			reader = new InputStreamReader(t.getInputStream());
			char[] buf = new char[1024];
			int len;
			// A child process that fills its output pipe blocks until the pipe is read, so
			// draining first keeps waitFor from hanging.
			while((len = reader.read(buf)) != -1) 
			{
				output.append(buf, 0, len);
			}
			// The output is read to the end before waiting for the process to finish.
			t.waitFor();

			processes = new HashMap();
			String[] processList = output.toString().split("\n");
			for(String s : processList)
			{
				String[] parts = s.split("[\\s]+");
				// Example: a nine-field line with 1234 in the second field and com.example.app in
				// the last adds com.example.app -> 1234 (a String key with an Integer value).
				if(parts.length == 9) {
					try {
						int key = Integer.parseInt(parts[1]);
						processes.put(parts[8], key);
					} catch(NumberFormatException nfe) {
						// lines without a numeric pid are skipped
					}
				}
			}		
		}
		catch (Exception e)
		{
			// whatever was collected so far is returned
		} 
		finally
		{
			if (reader != null) 
			{
				try 
				{
					reader.close();
				} 
				catch (IOException e) 
				{
					// Ignored; not critical
				}
			}
		}
		

		return processes;
	}
	
	/**
	 * Builds an eight-slot string array for each installed package, keyed by uid. The slots hold
	 * name, received bytes, sent bytes, running-process flag, running-service flag, running-task
	 * flag, pid from ps and uid from the connection counter's package map. Flag slots are set to
	 * "1" only when a match is found and otherwise stay null. Missing pid or uid entries are
	 * stored as the text "null".
	 */
	public void dumpProcessInfos(final View v)
	{
		CountryCodeProvider.refresh();
		HashMap<Integer, String[]> appInfos = new HashMap<Integer, String[]>();
		HashMap processIds = DebugActivity.processIdsByName();
		ConnectionCounter cc = Monitoring.getConnectionCounter();
		// Without a connection counter, an empty map is used, so slot 7 becomes "null" for every
		// package.
		HashMap<Integer, PackageInfo> packageInfos = cc != null ? cc.getPackagesByUid() : new HashMap<Integer, PackageInfo>();
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for(PackageInfo packageInfo : packages)
		{
			String[] appInfoStrings = new String[8];
			appInfoStrings[0] = packageInfo.packageName;
			int uid = packageInfo.applicationInfo.uid;
			long currentTime = System.currentTimeMillis();
			// Byte totals are looked up per uid at the current time, which is read again for each
			// package.
			appInfoStrings[1] = PeriodStats.getReceivedBytes(uid, currentTime).toString();
			appInfoStrings[2] = PeriodStats.getSentBytes(uid, currentTime).toString();
			if(processIds.containsKey(packageInfo.packageName))
			{
				appInfoStrings[6] = String.valueOf(processIds.get(packageInfo.packageName));
			}
			else
			{
				appInfoStrings[6] = "null";
			}
			if(packageInfos.containsKey(uid))
			{
				PackageInfo info = packageInfos.get(uid);
				appInfoStrings[7] = String.valueOf(info.applicationInfo.uid);
			}
			else
			{
				appInfoStrings[7] = "null";
			}

			// Packages that share a uid overwrite each other here, so only the last one listed
			// keeps a row.
			appInfos.put(uid, appInfoStrings);
		}
		
		Context context = Monitoring.getContext();
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = actManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo procInfo : procList)
		{
			if(appInfos.containsKey(procInfo.uid))
			{
				String[] infos = appInfos.get(procInfo.uid);
				infos[3] = "1";
			}
		}
		// Services and tasks are each requested with a cap of 500 entries.
		List<ActivityManager.RunningServiceInfo> runningServiceList = actManager.getRunningServices(500);
		for(ActivityManager.RunningServiceInfo procInfo : runningServiceList)
		{
			if(appInfos.containsKey(procInfo.uid))
			{
				String[] infos = appInfos.get(procInfo.uid);
				infos[4] = "1";
			}
		}
		List<ActivityManager.RunningTaskInfo> procTaskList = actManager.getRunningTasks(500);
		for(ActivityManager.RunningTaskInfo procInfo : procTaskList)
		{
			if(appInfos.containsKey(procInfo.id))
			{
				String[] infos = appInfos.get(procInfo.id);
				infos[5] = "1";
			}
		}
		// Flattens each entry into a nine-element row, with the uid as text followed by the eight
		// slots in order; unset flags remain null.
		Set<Map.Entry<Integer, String[]>> entries = appInfos.entrySet();
		List<String[]> resultEntries = new ArrayList<String[]>(); 
		for (Map.Entry<Integer, String[]> entry : entries) 
		{
			String uid = entry.getKey().toString();
			String name = entry.getValue()[0];
			String bytesReceived = entry.getValue()[1];
			String bytesSent = entry.getValue()[2];
			String process = entry.getValue()[3];
			String service = entry.getValue()[4];
			String tasks = entry.getValue()[5];
			String realProcessId = entry.getValue()[6];
			String uid2 = entry.getValue()[7];
			String[] entryVal = new String[]{ uid, name, bytesReceived, bytesSent, process, service, tasks, realProcessId, uid2};
			resultEntries.add(entryVal);
		}
		
		@SuppressWarnings("unused")
		String logFile = "logFile_"+System.currentTimeMillis();

	}
	
    /**
     * Sets up the screen, starts the analytics session and wires the debug toggle and the
     * trace-dump button to their listeners. The report text is not built here but in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        contextHelper = AnalyticsSession.getInstance(this);
        contextHelper.start();        

        this.setTitle("Debug View");

        String traceSize = "LocationTraceSize: " + Monitoring.getInstance().getLocationTrace().getSize();
        
        ToggleButton debugToggle = (ToggleButton) findViewById(R.id.viewDebug_togglebutton);
        boolean isActive = DebugFlags.isDebugEnabled();
        // The checked state is set before the listener is attached, so restoring the saved flag
        // does not fire a change event.
        debugToggle.setChecked(isActive);
        debugToggle.setOnCheckedChangeListener(new DebugToggleListener(this));
        
        Button dumpTrace = (Button) findViewById(R.id.viewDebug_button_dumpTrace);
        dumpTrace.setOnClickListener(new DumpClickListener(this));
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * The monitoring refresh runs before the report is built, so each return to the screen shows
	 * current values.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		Monitoring cc = Monitoring.getInstance();
		cc.refresh();
		
		TextView debugView = (TextView) findViewById(R.id.viewDebug_Test);
		debugReport = buildDebugReport();
		debugView.setText(debugReport);
	}
	
	/**
	 * Copies the database to the app's cache folder and offers it through a send intent. On
	 * any failure, a toast shows the exception text.
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendDatabase(View v)
	{
		// The name becomes "dbdump_" plus day, month and two-digit year, an underscore, then
		// hours, minutes and seconds, plus ".db". This makes repeated dumps distinct down to the
		// second.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String fileName = "dbdump_";
		fileName += sdf.format(curDate);
		fileName += ".db";
		try
		{
			String dbPath = getDatabasePath("evnedex.db").getAbsolutePath();
			String tmpFilePath = getCacheDir().getAbsolutePath();
			// The copy sits directly in the cache folder, so the content URI path below is just
			// the file name.
			tmpFilePath += "/"+fileName;
			FileCopier.copy(dbPath, tmpFilePath);
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// The copy stays in the app's cache folder; the receiving app reads it through
			// CachedFileProvider, which serves that folder.
			Uri uri = Uri.parse("content://" + CachedFileProvider.getAuthority() + "/" + fileName);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Database Dump");
			// NEW_TASK lets the chooser's target start in its own task.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(emailIntent);
		}
		catch (Exception e)
		{
			// A failed copy or a missing share target both end here, and no intent is sent after a
			// failed copy.
			Toast.makeText(this, "Can not dump db: " + e.toString(), Toast.LENGTH_LONG).show();
		}		
	}
	
	@SuppressWarnings("unused")
	public void sendDebugMessage(View v)
	{
		// The static send is attempted only when a connection counter instance exists.
		if(Monitoring.getConnectionCounter() != null){
			ConnectionCounter.sendDebugMessage();
		}
	}

	@SuppressWarnings("unused")
	public void startHeartBeat(View v)
	{
		HeartBeat.getInstance();
	}
	
	@SuppressWarnings("unused")
	public void stopHeartBeat(View v)
	{
		HeartBeat.getInstance();
	}
	
	/**
	 * Switches anonymous mode to the opposite of its current state. Either call passes a callback
	 * bound to this activity, and activation also passes a fixed string argument.
	 */
	public void toggleAnonMode(View v)
	{
		AnonModeCallback cb = new AnonModeCallback(this);
		
		if (AnonymousMode.isActive())
		{
			AnonymousMode.deactivate(cb);
		}
		else
		{
			AnonymousMode.activate("01510000000", cb);
		}
	}
}
