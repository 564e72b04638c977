/*
 * Lets process data from several sources travel as the platform's RunningAppProcessInfo type, with
 * source recording where it came from. Each public constructor fills the inherited public fields
 * from its input. When the input carries only one name, that name becomes both processName and the
 * single pkgList entry. Values a source cannot supply, such as importance or pid, are set to -1.
 */
package com.lanberio.util;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Process information built from one of several sources. Records which
 * source the information came from.
 */
public class ProcessSnapshot extends ActivityManager.RunningAppProcessInfo {
	public enum ProcessInfoSource {
		RUNNING_APP_PROC_INFO,
		RUNNING_SERVICE_INFO,
		PROCESS_STATS,
		SIG_TRAFFIC
	}

	private ProcessInfoSource source;

	// Creates instances from a Parcel
	static final Parcelable.Creator<ProcessSnapshot> CREATOR = new Parcelable.Creator<ProcessSnapshot>() {
		@Override
		public ProcessSnapshot createFromParcel(Parcel in) {
			return new ProcessSnapshot(in);
		}

		@Override
		public ProcessSnapshot[] newArray(int size) {
			return new ProcessSnapshot[size];
		}
	};

	@SuppressWarnings({"WeakerAccess", "deprecation"})
	public ProcessSnapshot(ActivityManager.RunningAppProcessInfo sourceApi) {

		source = ProcessInfoSource.RUNNING_APP_PROC_INFO;
		importance = sourceApi.importance;
		importanceReasonCode = sourceApi.importanceReasonCode;
		importanceReasonComponent = sourceApi.importanceReasonComponent;
		lru = sourceApi.lru;
		pid = sourceApi.pid;
		// Only the array reference is assigned, so the snapshot and sourceApi share one pkgList
		// array.
		pkgList = sourceApi.pkgList;
		processName = sourceApi.processName;
		uid = sourceApi.uid;
	}

	@SuppressWarnings("WeakerAccess")
	public ProcessSnapshot(ActivityManager.RunningServiceInfo sourceApi) {

		source = ProcessInfoSource.RUNNING_SERVICE_INFO;
		// A service entry carries no importance, so -1 is stored.
		importance = -1;
		pid = sourceApi.pid;
		// The service's process name fills both processName and the single pkgList entry.
		String proc = sourceApi.process;
		pkgList = new String[1];
		pkgList[0] = proc;
		processName = proc;
		uid = sourceApi.uid;
	}

	public ProcessSnapshot(String procName, int uidTraffic) {
		source = ProcessInfoSource.SIG_TRAFFIC;
		importance = -1;
		// This source gives no pid, so -1 is stored along with the importance.
		pid = -1;
		pkgList = new String[1];
		pkgList[0] = procName;
		processName = procName;
		uid = uidTraffic;
	}

	private ProcessSnapshot(Parcel in) {

		// readFromParcel is inherited and reads only the fields of RunningAppProcessInfo.
		readFromParcel(in);
	}
}
