/*
 * A chart card that draws one bar per Wi-Fi channel, counting how many scan results fall on that
 * channel. It covers either channels 1 to 14 or channels 34 to 165, chosen by the mode attribute.
 * Scan results enter a WifiScanTracker through updateData. Redraws and rescans run through
 * ChartHandler on the thread that created it: message 502 redraws the chart and 501 restarts a
 * scan. startUpdates clears, scans and reschedules itself after 30 seconds, and stopUpdates breaks
 * that loop. In edit mode no tracker or handler exists, so every update path does nothing.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.evnedex.libs.gui.chart.charts.ChartCardBase;
import com.evnedex.libs.gui.chart.charts.SizedChartCard;
import com.evnedex.widget.R;
import com.lanberio.util.ChartValueFormatter;
import com.lanberio.util.NetworkInfoFormatter;
import com.lanberio.util.WifiScanTracker;

import com.evnedex.libs.gui.chart.style.ChartStyler;
import app.device.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiChannelChartView extends ChartCardBase {

	/**
	 * The view is held weakly so delayed messages do not keep a detached view alive, and any
	 * message that arrives after the view is collected is ignored.
	 */
	private static class ChartHandler extends Handler {
		private final WeakReference viewRef;

        public ChartHandler(WifiChannelChartView view) {
            viewRef = new WeakReference<>(view);
            }

		@Override
		public void handleMessage(Message msg) {
			final WifiChannelChartView view = (WifiChannelChartView) viewRef.get();
			if(view != null) {
				int what = msg.what;
				switch(what) {
					case 501: {
						// Dropping other queued 501 messages before restarting prevents two
						// overlapping rescan loops, because startUpdates posts a fresh one.
						removeMessages(501);
						view.startUpdates();
						return;
		}
					case 502: {
						view.refreshChart();
						// Any 502 messages that queued up during the redraw are dropped, so a
						// burst of updateData calls produces one redraw.
						removeMessages(502);
						return;
			}
		}
		}
		}
		}

	private int mode;
	private int labelColor;
	private int dividerColor;
	private int valueColor;
	private WifiScanTracker dataSource = null;
	private ChartHandler handler;

    public WifiChannelChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        }

    public WifiChannelChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.wifiChannelChart, 0, 0);
		labelColor = ContextCompat.getColor(context, R.color.secondary_text_light);
		dividerColor = ContextCompat.getColor(context, R.color.divider_light);
		valueColor = labelColor;
		try {
			// mode comes from index 1 and defaults to 0, and with 0 refreshChart draws nothing.
			// The value colour falls back to the label colour.
			mode = array.getInt(1, 0);
			labelColor = array.getInt(2, labelColor);
			dividerColor = array.getInt(0, dividerColor);
			valueColor = array.getInt(3, valueColor);
		} finally {
			array.recycle();
	}
	}

    private List extractLabels(final List input) {
        // The step keeps at most 15 labels. For 14 channels the step is 1, so all 14 are kept. For
        // 132 channels the step is ceil(132/15) = 9, which keeps indices 0, 9 and so on up to 126,
        // giving 15 labels. Empty input gives a step of 0, and the loop never runs.
        int cnt = (int) Math.ceil(input.size() / 15.0);

        List labels = new ArrayList();
        for (int i = 0; i < input.size(); i += cnt) {
            labels.add(input.get(i));
        }

		return labels;
	}

	public void updateData(List list) {
		// Before initChart, or in edit mode, both steps are skipped.
		if(dataSource != null) {
			dataSource.processScanResults(list);
		}
		if(handler != null) {
			handler.sendEmptyMessage(502);
		}
	}

	void refreshChart() {
		if(dataSource == null) {
			return;
		}
		// Mode 1 plots channels 1 to 14 and mode 2 plots channels 34 to 165. Any other mode leaves
		// the chart unchanged.
		if(mode == 1) {
			showWifiChannels(dataSource.get24GHzResults(), 1, 14, dataSource.getCurrentChannel());
			invalidate();
			return;
		}
		if(mode == 2) {
			showWifiChannels(dataSource.get5GHzResults(), 34, 165, dataSource.getCurrentChannel());
			invalidate();
		}
	}

	public void showWifiChannels(SparseArray results, int startChannel, int endChannel, int currentChannel) {
		List list = new ArrayList<>();
		boolean hasInternetAccess = false;
		if(results != null && results.size() > 0) {
			// If the current channel appears in the results, every bar becomes a two-part stack,
			// with the own network first and the other networks second.
			hasInternetAccess = results.indexOfKey(currentChannel) >= 0;
            int i = 0;
			while(i < results.size()) {

					float size = ((List) results.valueAt(i)).size();
					int key = results.keyAt(i);
					// The x index is the offset from startChannel, so in mode 2 channel 36 maps to
					// 36 - 34 = 2.
					int index = key - startChannel;
					if(hasInternetAccess) {
						if(key == currentChannel) {
							// On the current channel one result counts as the own network, so 4
							// results become a stack of 1 and 3.
							list.add(new BarEntry(new float[]{1.0f, size - 1.0f}, index));
					} else {
						// Other channels get an empty first segment so that every stack has the
						// same two parts.
						list.add(new BarEntry(new float[]{0.0f, size}, index));
					}
				} else {
					list.add(new BarEntry(size, index));
			}
				i += 1;
		}
		}
		BarDataSet dataSet = new BarDataSet(list, "");
		Resources resources = getContext().getResources();
		if(hasInternetAccess) {
			dataSet.setStackLabels(new String[] { resources.getString(R.string.device_wireless_network_my_wifi), resources.getString(R.string.device_wireless_network_other_wifis) });
			dataSet.setColors(new int[] { R.color.primary_chart, R.color.secondary_chart }, getContext());
		} else {
			dataSet.setLabel(resources.getString(R.string.device_wireless_network_other_wifis));
			dataSet.setColor(ContextCompat.getColor(getContext(), R.color.secondary_chart));
	}
		dataSet.setValueFormatter(new ChartValueFormatter());
		dataSet.setValueTextColor(valueColor);
		dataSet.setValueTextSize(10.0f);

		// There is one x label per channel with both ends included: 1 to 14 gives 14 labels and 34
		// to 165 gives 132. The loop consumes startChannel as it goes.
		String[] value = new String[endChannel - startChannel + 1];
        int k = 0;
        while (k < value.length) {
            value[k] = String.valueOf(startChannel);
            ++startChannel;
            ++k;
    }
		BarData barData = new BarData(value);
		barData.addDataSet(dataSet);
		setData(barData);
		// The full label list is thinned before it is passed to setLabels.
		setLabels(extractLabels(barData.getXVals()));
    }

	protected void initChart() {
		if(!isInEditMode()) {
			dataSource = new WifiScanTracker();
			handler = new ChartHandler(this);
			// Posting 502 right away draws the first chart once the message loop runs.
			handler.sendEmptyMessage(502);
		}
		setupBarChart(getChart());
	}

	public void startUpdates() {
		if(dataSource != null) {
			dataSource.clearResults();
			dataSource.startScan();
			if(handler != null) {
				// The 501 message comes back after 30 seconds and calls startUpdates again, so
				// scans repeat every 30 seconds until stopUpdates removes the pending message.
				handler.sendEmptyMessageDelayed(501, 30000);
        }
			}
		}

	public void stopUpdates() {
        if (handler != null) {
            handler.removeMessages(501);
            // Removing both message codes stops the rescan loop and cancels any pending redraw.
            handler.removeMessages(502);
        }
        if (dataSource != null) {
            dataSource.clearResults();
        }
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initChart();
	}

	protected void setupBarChart(BarChart chart) {
		ChartStyler.applyBasicStyle(chart);
		chart.setDrawValueAboveBar(true);
		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		// The left axis is hidden but fixed at zero at the bottom, and its 30 percent top space
		// leaves room for the value labels drawn above the bars.
		ChartStyler.setAxisLeftRange(chart, 30.0f);
		YAxis axisLeft = chart.getAxisLeft();
		axisLeft.setSpaceBottom(0);
		axisLeft.setEnabled(false);
		axisLeft.setSpaceTop(30.0f);
		axisLeft.setAxisMinValue(0.0f);

		XAxis axis = chart.getXAxis();
		axis.setAvoidFirstLastClipping(true);
		axis.setDrawGridLines(false);
		axis.setDrawAxisLine(false);
		axis.setTextColor(labelColor);
		axis.setPosition(XAxis.XAxisPosition.BOTTOM);

		ChartStyler.disableInteraction(chart);
		chart.setNoDataText(NetworkInfoFormatter.getWifiStatus(getContext()));
		chart.getPaint(7).setColor(valueColor);
		chart.setViewPortOffsets(SizedChartCard.ONE_DP, SizedChartCard.ONE_DP, SizedChartCard.ONE_DP, SizedChartCard.ONE_DP);
	}
}
