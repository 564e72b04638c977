package com.tm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardHintTest {

	@Test
	public void inflatesWithTheMessageAndButtonOfItsAttributesAndReportsTheButton() {
		CardHint hint = new CardHint(ViewsTestSupport.themedContext(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.hintMessage, "Usage access is off")
				.addAttribute(R.attr.hintButtonText, "Settings")
				.build());
		boolean[] clicked = {false};
		hint.setSettingsButtonListener(() -> clicked[0] = true);

		assertEquals("Usage access is off", ((TextView) hint.findViewById(R.id.message)).getText().toString());
		Button button = hint.findViewById(R.id.btn_action_primary);
		assertEquals("Settings", button.getText().toString());
		button.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(clicked[0]);
	}
}
