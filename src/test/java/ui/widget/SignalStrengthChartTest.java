package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import appdata.IdTitlePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalStrengthChartTest {

	@Test
	public void chartsTheLastTwelveSamplesAsHeightsAboveTheLowestLevelAndMarksTheNewest() {
		BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
		SignalStrengthChart signal = new SignalStrengthChart(chart, -50, -120, 0xFF000000);
		int[] range = new int[3];
		signal.setRangeListener((current, min, max) -> {
			range[0] = current;
			range[1] = min;
			range[2] = max;
		});
		for (int i = 0; i < 14; i++) {
			signal.addSample(new IdTitlePair(-100 + i, "umts"));
		}
		signal.addSample(new IdTitlePair(5, "umts"));
		signal.render();

		BarData data = chart.getBarData();
		assertEquals(12, data.getXValCount());
		IBarDataSet set = data.getDataSetByIndex(0);
		assertEquals(12, set.getEntryCount());
		// the oldest two of 14 samples are gone: the first bar is -98, 22 above -120
		BarEntry first = set.getEntryForXIndex(0);
		assertEquals(22f, first.getVal(), 0f);
		assertEquals(33f, set.getEntryForXIndex(11).getVal(), 0f);
		assertEquals("\u25BC", set.getValueFormatter().getFormattedValue(33f, set.getEntryForXIndex(11), 0, null));
		assertEquals("", set.getValueFormatter().getFormattedValue(22f, first, 0, null));
		assertEquals(70f, chart.getAxisRight().getAxisMaxValue(), 0f);
		assertEquals(-87, range[0]);
		assertEquals(-100, range[1]);
		assertNull(set.getEntryForXIndex(12));
	}
}
