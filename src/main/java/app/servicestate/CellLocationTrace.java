/*
 * Records service-state changes where the cell is learned from cell-location callbacks, and keeps
 * the latest cell identity for each subscription in a map. The constructor registers this object
 * for signal-strength and service-state callbacks. onCellInfo fills the map, and createRecord
 * stamps each new record with the cell known at that moment, or with a default one. sendRecord
 * waits five seconds before handing the record to addRecord, so a cell location that arrives just
 * after the service state can still replace the record's cell.
 */
package app.servicestate;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.reporting.MonitorRegistry;
import app.reporting.SignalListener;

import ixnebex.work.Schedulers;


import telephony.ServiceStateSnapshot;

import cell.CellIdentityInfo;
import cell.CellLocationInfo;

import cell.CellInfo2;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("ConstantConditions")
public final class CellLocationTrace extends ServiceStateTrace implements SignalListener {

	/**
	 * Holds the latest cell identity per subscription id; a later onCellInfo for the same id
	 * replaces the earlier entry.
	 */
	private Map<Integer, CellInfo2> cellIdentities = new LinkedHashMap<>();

	public CellLocationTrace() {
		MonitorRegistry registry = Monitor.getInstance().getROObserver();
		Intrinsics.checkNotNullExpressionValue(registry, "getROObserver(...)");
		// The service-state registration is what drives the inherited onServiceStateChanged, and
		// through it createRecord and sendRecord.
		registry.addSignalStrengthListener(this);
		registry.addServiceStateListener(this);
	}

	/**
	 * Returns the stored identity for the subscription, or CellInfo2.defaultIdentity() when
	 * onCellInfo has not yet run for that id.
	 */
	private CellInfo2 getCellIdentity(int subscriptionId) {
		CellInfo2 cellIdentity = CellInfo2.defaultIdentity();
		Intrinsics.checkNotNullExpressionValue(cellIdentity, "defaultIdentity(...)");
		if (cellIdentities.containsKey(subscriptionId)) {
			CellInfo2 identityForId = this.cellIdentities.get(subscriptionId);
			Intrinsics.checkNotNull(identityForId);
			return identityForId;
		}
		return cellIdentity;
	}

	// the cell location may arrive after the service state, so the record is completed later
	@Override
	public void sendRecord(final @NonNull Record record) {
		Intrinsics.checkNotNullParameter(record, "record");
		Schedulers.getInstance().schedule(5L, TimeUnit.SECONDS, () -> applyCellIdentity(record));
	}

	/**
	 * Runs on the scheduler five seconds after sendRecord and reads the map again. A record for
	 * subscription 1 created with the default cell thus gets the cell stored by an onCellInfo for
	 * 1 that arrived in between. The record goes to addRecord whether or not its cell changed.
	 */
	public final void applyCellIdentity(Record record) {
		Intrinsics.checkNotNullParameter(record, "record");
		CellInfo2 cellIdentity = getCellIdentity(record.getSubscriptionId());
		if (!Intrinsics.areEqual(cellIdentity, record.getCellIdentity())) {
			record.setCellIdentity(cellIdentity);
		}
		addRecord(record);
	}

	@Override
	public void onCellInfo(CellLocationInfo roCellLocation, int subscriptionId) {
		Intrinsics.checkNotNullParameter(roCellLocation, "roCellLocation");
		CellInfo2 cellIdentity = CellInfo2.buildFromCellLocation(roCellLocation);
		Intrinsics.checkNotNullExpressionValue(cellIdentity, "buildFromCellLocation(...)");
		cellIdentities.put(subscriptionId, cellIdentity);
	}

	@Override
	public void onSignalStrength(CellIdentityInfo roSignalStrength, int subscriptionId) {
		Intrinsics.checkNotNullParameter(roSignalStrength, "roSignalStrength");
	}

	@Override
	public Record createRecord(@NonNull ServiceStateSnapshot serviceState, int subscriptionId) {
		Intrinsics.checkNotNullParameter(serviceState, "serviceState");
		CellInfo2 cellInfo = getCellIdentity(subscriptionId);
		return new Record(DeviceInfo.getCurrentTimeMillis(), subscriptionId, serviceState, cellInfo);
	}

}
