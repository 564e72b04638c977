package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageCardHeaderTest {

	@Test
	public void inflatesWithTheTitleAndTitleColourOfItsAttributes() {
		UsageCardHeader header = new UsageCardHeader(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.uchTitle, "Mobile data")
				.addAttribute(R.attr.uchTitleColor, "#FF112233")
				.build());

		TextView title = header.findViewById(R.id.text);
		assertEquals("Mobile data", title.getText().toString());
		assertEquals(0xFF112233, title.getCurrentTextColor());
	}
}
