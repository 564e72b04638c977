/*
 * Holds one serving-cell snapshot taken during a call and renders it either as readable text or as
 * a compact H{...} record.
 */
package com.tm.qos;

import com.tm.util.CellLocationContainer;

public class Call_Handover {
	CellLocationContainer cell = new CellLocationContainer();
	String mNetworkOperator = null;
	boolean mRoaming = false;
	String signal = null;
	int timestamp = 0;
	int mNetworkType = 0;
	
	@Override
	public String toString() {
		return "MCC/MNC: "+mNetworkOperator + "Cell: "+this.cell.toString() + " Signal: "+this.signal + " Time[sec rel. to start]:"+this.timestamp + " NetworkType: "+this.mNetworkType;
	}
	
	public void appendTo(StringBuilder sb) {
		sb.append("H{");
		sb.append(mNetworkOperator);
		// Roaming is written as 1 or 0 between # signs. A null signal leaves that field empty but
		// keeps the | separators.
		if (mRoaming) { sb.append("#1#"); } else {sb.append("#0#"); }
		sb.append(String.valueOf(timestamp)+"|");
		sb.append(cell.toString()+"|");
		if (signal!=null) { sb.append(signal); }
		sb.append("|"+mNetworkType);
		sb.append("}");
	}
}
