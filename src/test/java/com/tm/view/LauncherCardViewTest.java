package com.tm.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherCardViewTest {

	@Test
	public void showsItsConfigurationAndLaunchesFromTileAndLabel() {
		LauncherCardView tile = new LauncherCardView(ViewsTestSupport.themedContext(), null);
		int[] launches = {0};
		tile.bind(new LauncherCardView.LauncherCardConfig(R.drawable.views_ic_card, R.string.views_showcase_title,
				R.string.views_showcase_text, R.string.views_showcase_show_me, () -> launches[0]++));

		assertEquals("New: usage per app and per place", ((TextView) tile.findViewById(R.id.title_view)).getText().toString());
		assertEquals("Show me", ((TextView) tile.findViewById(R.id.launch_label_view)).getText().toString());
		tile.findViewById(R.id.primary_action).performClick();
		tile.findViewById(R.id.launch_label_view).performClick();
		assertEquals(2, launches[0]);
	}
}
