/*
 * A broadcast receiver that, once registered on API 21 or later, listens for phone-state changes
 * and two call-settings actions and writes each matching intent's extras to the event log. The
 * registered flag makes repeated register or unregister calls do nothing, and each real transition
 * logs a timestamp. Extras whose key contains "number" are left out of the log text.
 */
package com.tm.monitoring.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.tm.logging.EventLog;
import com.tm.monitoring.AppContextHolder;
import com.tm.util.TimeFormat;

public class ROTelecomManager extends BroadcastReceiver {
	/**
	 * API level gate, checked both before registering and again in onReceive.
	 */
	private final int minSdk = 21;

	private Context context = null;
	private boolean registered = false;

	public ROTelecomManager(Context ctx) {
		context = ctx;
	}
	
	public final void register() {
		// Below API 21 nothing is registered and the flag stays false, so a later unregister also
		// does nothing.
		if (!registered && Build.VERSION.SDK_INT >= minSdk) {
			EventLog.getInstance();
			EventLog.logTimestamp("ROTMen", System.currentTimeMillis());
			// The flag is set before registerReceiver, so a second register call is skipped even
			// while the first is still running.
			this.registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(TelecomManager.ACTION_SHOW_CALL_SETTINGS);
			filter.addAction(TelecomManager.ACTION_SHOW_CALL_ACCESSIBILITY_SETTINGS);
			context.registerReceiver(this, filter);
		}
	}
	
	public final void unregister() {
		if (registered) {
			EventLog.getInstance();
			EventLog.logTimestamp("ROTMdis", System.currentTimeMillis());
			this.registered = false;
			context.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
	        if (Build.VERSION.SDK_INT >= minSdk && intent != null) {
	        	if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) || intent.getAction().equals(TelecomManager.ACTION_SHOW_CALL_SETTINGS) || intent.getAction().equals(TelecomManager.ACTION_SHOW_CALL_ACCESSIBILITY_SETTINGS)) {
					long now = System.currentTimeMillis();
					String intentBundle = "";
					// Collect the intent extras, leaving out phone numbers.
					Bundle bundle = intent != null ? intent.getExtras() : null;
					if (bundle != null) {
						// Each kept extra becomes key=value#, so extras a=1 and b=x give the text
						// a=1#b=x#; the key test is case-sensitive and matches "number" anywhere
						// in the key.
						for (String key : bundle.keySet()) {
							if(!key.contains("number")) {
								intentBundle += String.format("%s=%s#", key, bundle.get(key).toString());
							}
						}
					}

					// Only logged when at least one extra survived the filter, so an intent
					// without extras leaves no entry.
					if(intentBundle != null && intentBundle.length() > 0) {
						EventLog.getInstance();
						EventLog.logEntry("ROTM", now, intentBundle);
					}

	        		String value = intent.getStringExtra(TelecomManager.EXTRA_CALL_DISCONNECT_CAUSE);
	        		if(value != null){
	    				new StringBuilder("Add disconnect cause. time: ").append(TimeFormat.formatTime(now)).append(" value: ").append(value);
	    			} else {
	    				new StringBuilder("Disconnect cause is null. time: ").append(TimeFormat.formatTime(now));
	    			}
	        	}
	        }
		} catch(Exception e) {
			// Exceptions raised while handling are passed to the app-wide exception log instead of
			// leaving the receiver.
			AppContextHolder.logException(e);
		} 
	}
}
