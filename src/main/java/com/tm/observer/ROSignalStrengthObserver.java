/*
 * Keeps the signal-strength listeners and ties the platform subscription to them: the first added
 * listener starts signal-strength listening through a SignalPhoneListener bound to this observer,
 * and removing the last one stops it. A duplicate add is ignored.
 */
package com.tm.observer;

import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.List;

public class ROSignalStrengthObserver extends ROObservable {
	List listeners = null;

	public ROSignalStrengthObserver() {
		tag += this.getClass().getName();
		listeners = new ArrayList();
		phoneListener = new SignalPhoneListener(this);
	}
	
	private int listenerCount() {
		return listeners.size();
	}
	
	public final void addListener(SignalStrengthListener listener) {
		synchronized (this) {
			if (listenerCount() == 0) {
				startListening(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); //listen to signal strength changes
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void removeListener(SignalStrengthListener listener) {
		synchronized (this) {
			listeners.remove(listener);
			if (listenerCount() == 0) {
				stopListening();
			}
		}		
	}

}
