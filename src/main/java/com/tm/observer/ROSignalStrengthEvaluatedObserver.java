/*
 * Merges two sources of signal strength into one stream for EvaluatedSignalListeners.
 * Signal-strength callbacks feed the SSC filter. Cell-info lists, fetched on each strength
 * callback from API 18 or delivered on cell-info changes, are searched for a cell whose dBm feeds
 * the CIC filter. A value is forwarded only when the recency rules favour its source, and each
 * forwarded value is also published app-wide. The first added listener hooks this object into the
 * shared strength and cell-info observers, and the last removed one unhooks it.
 */
package com.tm.observer;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.tm.signal.CdmaSignal;
import com.tm.signal.CellSignal;
import com.tm.signal.GsmSignal;
import com.tm.signal.LteSignal;
import com.tm.signal.SignalFilter;
import com.tm.signal.WcdmaSignal;
import com.tm.monitoring.AppContextHolder;
import com.tm.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ROSignalStrengthEvaluatedObserver extends ROObservable implements CellInfoListener, SignalStrengthListener {
	/**
	 * Filter fed with the dBm from signal-strength callbacks; its recency decides whether those
	 * values are forwarded.
	 */
	private SignalFilter sscTracker;
	/**
	 * Filter fed with the dBm of the cell picked from cell-info lists.
	 */
	private SignalFilter cicTracker;
	/**
	 * Guarded by this object's lock in add, remove and the snapshot in notifyListeners.
	 */
	private List listeners = null;	
	
	public ROSignalStrengthEvaluatedObserver() {
		this.tag += this.getClass().getName();
		this.listeners = new ArrayList();
		sscTracker = new SignalFilter(true, "SSC");
		cicTracker = new SignalFilter(false, "CIC");
	}

	@TargetApi(17)
	private CellInfoLte findLteCell(List cells, int currentCid) {
		CellInfoLte result = null;
		if(cells != null) {
			Iterator it = cells.iterator();
			while(it.hasNext()) {
				CellInfo info = (CellInfo)it.next();
				if (info != null) {
					new StringBuilder().append(tag).append(".fRC2").toString();
					info.toString();
					if (info instanceof CellInfoLte)   {
						CellInfoLte lte = (CellInfoLte) info;
						if(lte.getCellIdentity().getCi() == currentCid) {
							result = lte;
							String s = new StringBuilder().append(tag).append(".fRC2").toString();
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Feeds the signal's dBm into the filter; a null filter is ignored.
	 */
	private static void applyStrength(CellSignal signal, SignalFilter filter) {
		if (filter != null) {
			filter.addValue(signal.getDbm());
		}
	}

	@TargetApi(18)
	private void evaluateCells(List cells, CellLocation currentLocation) {
		int cid = 0;
		if (cells != null && cells.size() > 0) {
			String msg = new StringBuilder("number of cell info objects: ").append(cells.size()).toString();
			long timestamp = System.currentTimeMillis();
			int networkType = AlarmUtil.getNetworkType();
			if (currentLocation != null) {
				msg = new StringBuilder("current cell location: ").append(currentLocation.toString()).toString();
				if (currentLocation instanceof GsmCellLocation) {
					// keep only the lower 28 bits of the cell id
					cid = ((GsmCellLocation) currentLocation).getCid() & 0xfffffff;
				}
			}
			CellInfo info = findRegisteredCell(cells);
			CellSignal signal = null;
			if (info != null){
				boolean registered = info.isRegistered();
				if (info instanceof CellInfoGsm) {
					CellInfoGsm gsm = (CellInfoGsm) info;
					signal = new GsmSignal(gsm.getCellSignalStrength());
				} else if (info instanceof CellInfoCdma) {
					CellInfoCdma cdma = (CellInfoCdma) info;
					signal = new CdmaSignal(cdma.getCellSignalStrength());														
				} else if (info instanceof CellInfoLte) {
					CellInfoLte lte = (CellInfoLte) info;
					signal = new LteSignal(lte.getCellSignalStrength());														
				} else if (info instanceof CellInfoWcdma) {
					CellInfoWcdma wcdma = (CellInfoWcdma) info;
					signal = new WcdmaSignal(wcdma.getCellSignalStrength());
				}
			} else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
				CellInfoLte lte = findLteCell(cells, cid);
				if (lte != null) {
					signal = new LteSignal(lte.getCellSignalStrength());														
				}
			}
			if (signal != null) {
				// The CIC filter is fed before its recency is checked, and the window comes from
				// the measurement time of the current network type.
				applyStrength(signal, cicTracker);
				int times2DbMeasure = AlarmUtil.getMeasureTime(networkType);
				// update cic signal strength only if there is no ssc signal recently or the cic signal is more recent
				if (!sscTracker.isRecent(times2DbMeasure) && cicTracker.isRecent(times2DbMeasure)) {
					notifyListeners(signal);							
				}
			}
		}
	}
	
	private int listenerCount() {
		return listeners.size();
	}

	@TargetApi(17)
	private static CellInfo findRegisteredCell(List cells) {
		CellInfo result = null;
		if(cells != null) {
			Iterator it =  cells.iterator();
			while(it.hasNext()) {
				CellInfo info = (CellInfo)it.next();
				//return first connected cell
				if (info.isRegistered()) {
					result = info;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Copies the listeners into an array under the lock and calls them outside it, so a callback
	 * that adds or removes listeners does not disturb the loop. The app-wide publish happens even
	 * when there are no listeners.
	 */
	private void notifyListeners(CellSignal signal) {
		if (listeners != null) {
			String msg = new StringBuilder("update signal level: ").append(signal.getDbm()).append(" dBm").toString();

			EvaluatedSignalListener[] ls;
			int lsc;
			int i;
			synchronized (this) {
				lsc = listeners.size();
				ls = new EvaluatedSignalListener[lsc];
				listeners.toArray(ls);
			}
			for(i = 0; i < lsc; i++) {
				EvaluatedSignalListener listener = ls[i];
				msg = new StringBuilder("update signal strength listener: ").append(listener.getClass().getName()).toString();
				listener.onEvaluatedSignal(signal);
			}
		}
		AppContextHolder.publishSignal(signal);
	}

	@Override
	@TargetApi(17)
	public final void onSignalStrength(CellSignal signal) {
		TelephonyManager tm = AppContextHolder.getTelephonyManager();
		
		if (tm != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			List cells = tm.getAllCellInfo();
			CellLocation currentLocation = tm.getCellLocation();
			evaluateCells(cells, currentLocation);
		}

		//now add/aggregate the ssc signal strength value
		applyStrength(signal, sscTracker);
		int times2DbMeasure = AlarmUtil.getMeasureTime(AlarmUtil.getNetworkType());

		// update ssc signal strength if there is either no cic signal recently or the ssc signal is more recent
		if (sscTracker.isRecent(times2DbMeasure) || (!sscTracker.isRecent(times2DbMeasure) && !cicTracker.isRecent(times2DbMeasure))) {
			notifyListeners(signal);
		}
	}
	
	/**
	 * The first listener hooks this object into the shared signal-strength and cell-info
	 * observers; a listener already present is not added again.
	 */
	public final void addListener(EvaluatedSignalListener listener) {
		synchronized (this) {
			if (listenerCount() == 0) {
				//listen to signal strength and cell changes and link them to our callbacks
				AppContextHolder.getInstance().getObservers().addSignalStrengthListener((SignalStrengthListener)this);
				AppContextHolder.getInstance().getObservers().addCellInfoListener((CellInfoListener)this);
			}
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	@Override
	public final void onCellInfoChanged(List cells) {
		TelephonyManager tm = AppContextHolder.getTelephonyManager();
		CellLocation currentLocation = null;

		if (tm != null) {
			currentLocation = tm.getCellLocation();
		}
		evaluateCells(cells, currentLocation);
	}


	/**
	 * Removing the last listener unhooks this object from both shared observers, ending both
	 * feeds.
	 */
	public final void removeListener(EvaluatedSignalListener listener) {
		synchronized (this) {
			listeners.remove(listener);
			if (listenerCount() == 0) {
				AppContextHolder.getInstance().getObservers().removeSignalStrengthListener((SignalStrengthListener)this);
				AppContextHolder.getInstance().getObservers().removeCellInfoListener((CellInfoListener)this);
			}
		}		
	}
}
