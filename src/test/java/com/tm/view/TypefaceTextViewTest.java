package com.tm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceTextViewTest {

	@Test
	public void inflatesInTheFamilyOfItsTypefaceAttribute() {
		TypefaceTextView text = new TypefaceTextView(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.typeface, "medium").build());
		TypefaceRadioButton radio = new TypefaceRadioButton(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.typeface, "condensed").build());

		assertEquals("sans-serif-medium", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		assertEquals("sans-serif-condensed", shadowOf(radio.getTypeface()).getFontDescription().getFamilyName());
	}
}
