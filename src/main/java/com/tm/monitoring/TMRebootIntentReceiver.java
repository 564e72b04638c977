package com.tm.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.eventengine.Monitor;
import prefs.AppPreferences;

/**
 * Handles the device reboot broadcast and counts the reboots.
 * 
 */
public class TMRebootIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
		// The SDK is restarted first. If that throws, the reboot is not counted.
		try {
			Monitor.getInstance().restart();
			int rebootCount = AppPreferences.getRebootNumber();
			rebootCount++;
			AppPreferences.setRebootNumber(rebootCount);
		} catch (Exception e) {
			Monitor.logError(e);
		}
	}

}
