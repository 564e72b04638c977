package com.tm.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tm.storage.prefs.LocationStateTracker;

/**
 * Handles the device reboot broadcast and counts the reboots.
 * 
 */
public class TMRebootIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {
		// onReboot runs first. If it throws, the reboot is not counted.
		try {
			AppContextHolder appContext = AppContextHolder.getInstance();
			appContext.onReboot();
			int rebootCount = LocationStateTracker.getRebootCount();
			rebootCount++;
			LocationStateTracker.setRebootCount(rebootCount);
		} catch (Exception e) {
			AppContextHolder.logException(e);
		}
	}

}
