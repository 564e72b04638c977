/*
 * Keeps the cell-info listeners and ties the platform subscription to them: adding the first
 * listener starts cell-info listening through the shared phone listener, and removing the last one
 * stops it.
 */
package com.tm.observer;

import android.os.Build;
import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.List;

public class ROCellInfoObserver extends ROObservable {
	List listeners = null;

	public ROCellInfoObserver() {
		tag += this.getClass().getName();
		listeners = new ArrayList();
		phoneListener = new CellInfoPhoneListener(this);
	}
	
	private int listenerCount() {
		return listeners.size();
	}
	
	public final void addListener(CellInfoListener listener) {
		synchronized (this) {
			// Below API 18 the listener is still recorded, but no subscription is started.
			if (listenerCount() == 0 && Build.VERSION.SDK_INT >= 18) {
				startListening(PhoneStateListener.LISTEN_CELL_INFO); //listen to cell info changes
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void removeListener(CellInfoListener listener) {
		synchronized (this) {
			listeners.remove(listener);
			if (listenerCount() == 0) {
				stopListening();
			}
		}		
	}

}
