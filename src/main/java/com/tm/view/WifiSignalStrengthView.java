/*
 * A signal chart that plots Wi-Fi RSSI. Each non-null WifiInfoData adds its RSSI, paired with the
 * string "wifi", to the decorator and then shows the chart. After inflation it sets the no-data
 * text to the current Wi-Fi status, and shows the spinner while Wi-Fi is connected until the first
 * sample arrives.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanberio.util.NetworkInfoFormatter;

import appdata.IdTitlePair;

import app.wifi.WifiInfoData;

public class WifiSignalStrengthView extends BaseChartView {
	public WifiSignalStrengthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addWifiEntry(WifiInfoData wifiData) {
		// Samples that arrive before inflation, when the decorator is still null, are dropped.
		if(wifiData != null && getDecorator() != null) {
			getDecorator().addSample(new IdTitlePair(wifiData.getRssi(), "wifi"));
			showData();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		String status = NetworkInfoFormatter.getWifiStatus(getContext());
		chart.setNoDataText(status);
		if(NetworkInfoFormatter.isWifiConnected()) {
			showProgress();
		}
	}
}
