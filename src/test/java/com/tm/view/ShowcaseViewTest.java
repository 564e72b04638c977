package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evnedex.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseViewTest {

	@Test
	public void inflatesHiddenAndShowMeRunsTheShowAndTheDismissAction() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		ShowcaseView showcase = new ShowcaseView(activity, null);
		activity.setContentView(showcase);
		assertEquals(View.GONE, showcase.getVisibility());

		List<String> calls = new ArrayList<>();
		showcase.setShowMeAction(() -> calls.add("show"));
		showcase.showWithDismissAction(() -> calls.add("dismiss"));
		assertEquals(View.VISIBLE, showcase.getVisibility());
		assertEquals(View.VISIBLE, showcase.findViewById(R.id.btn_show_me).getVisibility());

		showcase.findViewById(R.id.btn_show_me).performClick();
		assertEquals(List.of("show", "dismiss"), calls);
	}
}
