/*
 * Base for the observers: a broadcast receiver whose onReceive does nothing and which holds a
 * PhoneStateListener, set by subclasses, that it subscribes to or unsubscribes from the shared
 * TelephonyManager. Both calls do nothing when no TelephonyManager is available, and
 * startListening also needs a listener and an event mask.
 */
package com.tm.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tm.monitoring.AppContextHolder;

public abstract class ROObservable extends BroadcastReceiver{
	protected String tag = "RO.OBSERVABLE.";
	protected PhoneStateListener phoneListener = null;
	protected IntentFilter filter = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {}

	public final void stopListening() {
		TelephonyManager tm = AppContextHolder.getTelephonyManager();
		if (tm != null) {
			// LISTEN_NONE clears every event this listener was subscribed to.
			tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public final void startListening(Integer observe) {
		if (phoneListener != null && observe != null) {
			TelephonyManager tm = AppContextHolder.getTelephonyManager();
			if (tm != null) {
				tm.listen(phoneListener, observe);
			}
		}
	}
}
