package com.tm.view;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.evnedex.widget.R;

import org.robolectric.RuntimeEnvironment;

final class ViewsTestSupport {

	private ViewsTestSupport() {
	}

	/** The application themed as the app's activities are. */
	static Context themedContext() {
		return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
	}
}
