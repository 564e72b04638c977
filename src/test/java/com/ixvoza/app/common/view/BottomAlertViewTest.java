package com.ixvoza.app.common.view;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.evnedex.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomAlertViewTest {

	private BottomAlertView inflate(boolean withLeftAction) {
		org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.title, "Permission needed")
				.addAttribute(R.attr.message, "Allow location")
				.addAttribute(R.attr.actionRight, "Allow");
		if (withLeftAction) {
			attrs.addAttribute(R.attr.actionLeft, "Later");
		}
		return new BottomAlertView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs.build());
	}

	@Test
	public void inflatesHiddenWithItsTextsAndOnlyTheActionsItNames() {
		BottomAlertView alert = inflate(false);

		assertEquals(View.GONE, alert.getVisibility());
		assertEquals("Permission needed", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("Allow location", ((TextView) alert.findViewById(R.id.alertMessage)).getText().toString());
		assertEquals(View.GONE, alert.findViewById(R.id.alertActionLeft).getVisibility());
	}

	@Test
	public void rightActionTellsTheDismissCallbackThenTheActionAndLeftOnlyTheAction() {
		BottomAlertView alert = inflate(true);
		List<String> calls = new ArrayList<>();
		alert.setCallback((BottomAlertView.DismissCallback) () -> calls.add("dismiss"));
		alert.showWithCallback(side -> calls.add(side.name()));
		assertEquals(View.VISIBLE, alert.getVisibility());

		alert.findViewById(R.id.alertActionRight).performClick();
		alert.findViewById(R.id.alertActionLeft).performClick();
		assertEquals(List.of("dismiss", "Right", "Left"), calls);
	}
}
