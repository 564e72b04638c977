/*
 * Holds the record of one phone call: direction and result flags, timestamps, durations, signal
 * text, Wi-Fi scan and I/O text, an optional call log, and the serving-cell snapshots seen during
 * the call. The constructor stores the starting cell, and addHandover appends later cells in
 * order. append writes everything as one T{...} text record and calls Call_Handover.appendTo for
 * each snapshot.
 */
package com.tm.qos;

import com.tm.util.CellLocationContainer;
import com.tm.util.Tools;
import com.tm.util.ToolsApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class Call_Entry implements Iterable<Call_Handover> {
	/**
	 * The low two bits of mType hold the direction (IN or OUT). MISSED and MRAB are single flag
	 * bits. The result type sits in bits 8-11, selected by RESULT_TYPE_MASK (0xF00).
	 */
	static final int IN=1, MISSED=16, OUT=2, MRAB = 4096;
	static final int RESULT_TYPE_MASK = 3840;
	static final int RESULT_TYPE_BLOCKED = 768;
	static final int RESULT_TYPE_DROPPED = 512;
	static final int RESULT_TYPE_FAILED_ATTEMPT = 1024;
	static final int RESULT_TYPE_SUCCESSFUL = 256;
	
	int mType = 0;
	int mDuration_int = 0;
	public int mDuration = 0;
	int mRingDuration=0;
	/**
	 * In this declaration only mTimestamp_RILALERT gets -1. mTimestamp_OFFHOOK starts at the
	 * default 0.
	 */
	long mTimestamp_OFFHOOK, mTimestamp_RILALERT = -1;
	long mTimestamp_RILCONNECT,mTimestamp_HANGUP;
	
	String mSignal_start="";
	String mSignal_end="";
	String mDisconnect_Cause = null;
	String mFail_Cause = null;
	public int mLastLocationState;
	int mlastServiceState;
	StringBuilder wifi_scan_start = null;
	StringBuilder wifi_scan_end = null;
	StringBuilder io_detection = null;
	CallLogEntry mLog;
	int rxBytes = 0;
	int txBytes = 0;
	
	ArrayList<Call_Handover> handovers = new ArrayList<Call_Handover>(3);
	
	/**
	 * The starting cell becomes the first handover entry, so the list holds at least one entry
	 * from construction on.
	 */
	public Call_Entry(CellLocationContainer _servingcell,String _networkOperator,boolean _roaming, String _signal, int _timestamp, int _networkType) {
		Call_Handover entry = new Call_Handover();
		entry.cell = _servingcell;
		entry.mNetworkOperator = _networkOperator;
		entry.mRoaming = _roaming;
		entry.signal = _signal;
		entry.timestamp = _timestamp;
		entry.mNetworkType = _networkType;
		handovers.add(entry);
	}
	
	public boolean isIN() { return (mType & 3) == IN; }
	public boolean isOUT() { return (mType & 3) == OUT; }
	public boolean isMissed() { return (mType & MISSED) == MISSED; }
	/**
	 * Failed covers dropped (0x200), blocked (0x300) and failed attempt (0x400). For example,
	 * mType 0x302 is an outgoing blocked call: it is OUT and failed, but not successful.
	 */
	public boolean isFailed() { int typeValue = mType & RESULT_TYPE_MASK; return typeValue == RESULT_TYPE_DROPPED || typeValue == RESULT_TYPE_BLOCKED || typeValue == RESULT_TYPE_FAILED_ATTEMPT; }
	public boolean isSuccessful() { return (mType & RESULT_TYPE_MASK) == RESULT_TYPE_SUCCESSFUL; }
	public boolean isMRAB() { return (mType & MRAB) == MRAB; }

	public int getDuration() { return this.mDuration; }
	public long getTimestamp() { return this.mTimestamp_OFFHOOK; }
	
	public CallLogEntry getCallLog() {
		return this.mLog;
	}
	
	
	public void addHandover( CellLocationContainer _servingcell, String _networkOperator, boolean _roaming, String _signal, int _timestamp, int _networkType) {
		Call_Handover entry = new Call_Handover();
		entry.cell = _servingcell;
		entry.mNetworkOperator = _networkOperator;
		entry.mRoaming = _roaming;
		entry.signal = _signal;
		entry.timestamp = _timestamp;
		entry.mNetworkType = _networkType;
		handovers.add(entry);
	}

	@Override
	public Iterator<Call_Handover> iterator() {
		return handovers.iterator();
	}
	
	public void append(StringBuilder sb) {
		sb.append("T{");
		sb.append("dt{"+Tools.timeToHex(this.mTimestamp_OFFHOOK)+"}");
		sb.append("ty{"+this.mType+"}");
		sb.append("du{"+this.mDuration+"}");
		sb.append("ra{"+ToolsApi.isRILavail()+"}");
		sb.append("ss{"+this.mlastServiceState+"}");

		// The ring duration is written only when it is positive, so a zero value leaves out the dr
		// field.
		if (mRingDuration > 0) {
			sb.append("dr{"+this.mRingDuration+"}");
		}
		sb.append(this.mSignal_start);
		sb.append(this.mSignal_end);
		for (Call_Handover cell : handovers) {
			cell.appendTo(sb);
		}
		sb.append("AL{"+this.mTimestamp_RILALERT+"}");
		// CT is the absolute gap between connect and off-hook. DCT is the signed gap between
		// hangup and off-hook, so it can be negative.
		sb.append("CT{"+Math.abs(this.mTimestamp_RILCONNECT-this.mTimestamp_OFFHOOK) +"}");
		sb.append("DCT{"+(this.mTimestamp_HANGUP-this.mTimestamp_OFFHOOK) +"}");
		if (this.mDisconnect_Cause!=null) {
			sb.append("DC{"+this.mDisconnect_Cause +"}");
		}
		if (this.mFail_Cause!=null) {
			sb.append("FC{"+this.mFail_Cause +"}");
		}
		// Byte counts are written only when the MRAB flag bit is set in mType.
		if (isMRAB()) {
			sb.append("MR{"+this.rxBytes+"#"+this.txBytes+"}");
		}
		// A scan buffer is written only when it holds more than one character, with the prefix s
		// for start and e for end.
		if ((wifi_scan_start!=null)&&(this.wifi_scan_start.length()>1)) {
			sb.append("s");
			sb.append(wifi_scan_start);
		}
		if ((this.wifi_scan_end!=null)&&(wifi_scan_end.length()>1)) {
			sb.append("e");
			sb.append(wifi_scan_end);
		}
		if (io_detection!=null) {
			sb.append(io_detection);
		}
		// The call log is written only when its timestamp is positive, as
		// time#number#type#duration.
		if ((mLog != null) && (mLog.mTs>0)) {
			sb.append("cl{");
			sb.append(Tools.timeToHex(mLog.mTs));
			sb.append("#");
			sb.append(mLog.mNumber);
			sb.append("#");
			sb.append(mLog.mType);
			sb.append("#");
			sb.append(mLog.mDuration);
			sb.append("}");
		}
		
		sb.append("}");
	}
	

	/**
	 * Both methods return 0 whatever argument they get.
	 */
	public int compareTo(Delayed another) {
		return 0;
	}
	public long getDelay(TimeUnit unit) {
		return 0;
	}

	public int getState() {
		return mLastLocationState;
	}

}
