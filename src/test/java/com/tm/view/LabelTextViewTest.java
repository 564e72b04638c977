package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelTextViewTest {

	@Test
	public void inflatesWithLabelAndTextOfItsAttributes() {
		LabelTextView view = new LabelTextView(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.ltvLabel, "Total")
				.addAttribute(R.attr.ltvText, "1.2 GB")
				.build());

		assertEquals("Total", view.getLabel().toString());
		assertEquals("1.2 GB", view.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void hidesItselfForEmptyText() {
		LabelTextView view = new LabelTextView(ViewsTestSupport.themedContext(), null);
		view.setText("");
		assertEquals(View.GONE, view.getVisibility());
	}
}
