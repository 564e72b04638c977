package com.tm.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MaterialProgressBarTest {

	@Test
	public void spinsOnlyWhileVisible() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		MaterialProgressBar bar = new MaterialProgressBar(activity, null);
		parent.addView(bar);
		activity.setContentView(parent);
		Animatable drawable = ReflectionHelpers.getField(bar, "progressDrawable");
		assertTrue(drawable.isRunning());

		bar.setVisibility(View.GONE);
		assertFalse(drawable.isRunning());

		bar.setVisibility(View.VISIBLE);
		assertTrue(drawable.isRunning());
	}
}
