/*
 * Chart view for mobile signal strength samples, each one a strength paired with a timestamp
 * string.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evnedex.widget.R;
import com.lanberio.util.NetworkInfoFormatter;

import appdata.IdTitlePair;

public class MobileSignalStrengthView extends BaseChartView
{

	public MobileSignalStrengthView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addSignalSample(int iStrength, String sTimestamp)
	{
		// A sample is dropped when there is no decorator; otherwise it is added and the chart is
		// shown again.
		if (getDecorator() != null)
		{
			getDecorator().addSample(new IdTitlePair(iStrength, sTimestamp));
			showData();
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		chart.setNoDataText(getContext().getResources().getString(R.string.device_mobile_network_no_data));

		// The progress state is shown only when a mobile connection is reported; otherwise the
		// chart keeps its no-data text.
		if (NetworkInfoFormatter.isMobileConnected())
		{
			showProgress();
		}
	}
}
