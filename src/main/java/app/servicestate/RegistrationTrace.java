/*
 * Records service-state changes on newer platforms, taking the cell straight from the service
 * state's network registration entries instead of from a separate callback. The constructor
 * registers only for service-state callbacks. createRecord picks the cell, and sendRecord passes
 * the record to addRecord at once, with no delay.
 */
package app.servicestate;

import android.telephony.NetworkRegistrationInfo;

import androidx.annotation.NonNull;

import telephony.ServiceStateSnapshot;

import java.util.Iterator;
import java.util.List;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.reporting.MonitorRegistry;

import cell.CellInfo2;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("ConstantConditions")
public final class RegistrationTrace extends ServiceStateTrace {

	public RegistrationTrace() {
		MonitorRegistry registry = Monitor.getInstance().getROObserver();
		Intrinsics.checkNotNullExpressionValue(registry, "getROObserver(...)");
		registry.addServiceStateListener(this);
	}

	@Override
	public Record createRecord(@NonNull ServiceStateSnapshot serviceState, int subscriptionId) {
		Intrinsics.checkNotNullParameter(serviceState, "serviceState");
		// This default is kept when no entry in the list is registered.
		CellInfo2 cellInfo = CellInfo2.defaultIdentity();
		Intrinsics.checkNotNullExpressionValue(cellInfo, "defaultIdentity(...)");

		List<NetworkRegistrationInfo> networkRegistrationInfoList = serviceState.getServiceStateInternal().getNetworkRegistrationInfoList();
		Intrinsics.checkNotNullExpressionValue(networkRegistrationInfoList, "getNetworkRegistrationInfoList(...)");

		// Scans every registration entry, and each registered one overwrites cellInfo, so with two
		// registered entries the later one in list order decides the record's cell.
		Iterator iterator = networkRegistrationInfoList.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			Intrinsics.checkNotNullExpressionValue(next, "next(...)");
			NetworkRegistrationInfo info = (NetworkRegistrationInfo) next;
			if (info.isRegistered()) {
				cellInfo = CellInfo2.buildFromCellIdentity(info.getCellIdentity());
				Intrinsics.checkNotNullExpressionValue(cellInfo, "buildFromCellIdentity(...)");
			}
		}

		// The record is stamped with the wall clock when it is created.
		return new Record(DeviceInfo.getCurrentTimeMillis(), subscriptionId, serviceState, cellInfo);
	}

	@Override
	public void sendRecord(@NonNull final Record record) {
		Intrinsics.checkNotNullParameter(record, "record");
		addRecord(record);
	}
}
