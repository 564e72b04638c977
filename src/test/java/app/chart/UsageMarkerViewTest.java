package app.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evnedex.widget.R;
import com.github.mikephil.charting.data.BarEntry;
import com.lanberio.util.DataFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageMarkerViewTest {

	@Test
	public void listsTheSegmentsOfAStackedBarTopDownInTheirColoursUnderItsDate() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			check();
		} finally {
			Locale.setDefault(saved);
		}
	}

	private void check() {
		Context context = RuntimeEnvironment.getApplication();
		UsageMarkerView marker = new UsageMarkerView(context);
		marker.setColors(Arrays.asList(0xFFFF0000, 0xFF00FF00));
		WeekdayLabelGenerator weekdays = new WeekdayLabelGenerator();
		// 2024-01-01 12:00 UTC, a Monday
		weekdays.createLabels(context, Collections.singleton(1704110400000L));
		marker.setDateLabelGenerator(weekdays);

		marker.refreshContent(new BarEntry(new float[] {1000f, 3000000f}, 1), null);

		CharSequence text = ((TextView) marker.findViewById(R.id.tvContent)).getText();
		String[] lines = text.toString().split("\n");
		assertEquals(3, lines.length);
		assertEquals("Mon", lines[0]);
		assertEquals(DataFormatter.formatBytesToString(context, 3000000f, 1), lines[1]);
		assertEquals(DataFormatter.formatBytesToString(context, 1000f, 1), lines[2]);
		ForegroundColorSpan[] top = ((Spanned) text).getSpans(text.toString().indexOf(lines[1]), text.toString().indexOf(lines[1]) + 1, ForegroundColorSpan.class);
		assertEquals(0xFF00FF00, top[0].getForegroundColor());
	}
}
