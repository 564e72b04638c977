package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegendIconSectionViewsTest {

	@Test
	public void legendInflatesWithTheColourNameAndValueOfItsAttributes() {
		LegendView legend = new LegendView(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.legendColor, "#FF00FF00")
				.addAttribute(R.attr.legendName, "Wi-Fi")
				.addAttribute(R.attr.legendValue, "3 GB")
				.build());

		assertEquals("Wi-Fi", ((TextView) legend.findViewById(R.id.legend_name)).getText().toString());
		assertEquals("3 GB", ((TextView) legend.findViewById(R.id.legend_value)).getText().toString());
		assertEquals(0xFF00FF00, ((ColorDrawable) legend.findViewById(R.id.legend_color).getBackground()).getColor());
	}

	@Test
	public void iconViewAndSectionHeaderInflateWithTheTextOfTheirAttributes() {
		IconView icon = new IconView(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.iconViewText, "LTE").build());
		SectionHeader header = new SectionHeader(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.shTitle, "Network").build());

		assertEquals("LTE", ((TextView) icon.findViewById(R.id.text)).getText().toString());
		assertEquals("Network", ((TextView) header.findViewById(R.id.text)).getText().toString());
	}
}
