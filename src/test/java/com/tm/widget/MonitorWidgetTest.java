package com.tm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.eventengine.Monitor;
import app.netusage.FakeNetworkStats;
import app.prefs.EulaPrefs;

import com.evnedex.widget.R;
import com.tm.activities.EULAActivity;
import com.tm.activities.SpeedTestActivity;
import com.tm.usage.UsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widgets: an update broadcast fills their views with the period's totals, read
 * from the platform's network stats (a fake service here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorWidgetTest.WidgetHost.class)
public class MonitorWidgetTest {
	/** The home screen's side: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		FakeNetworkStats stats = new FakeNetworkStats();
		long now = System.currentTimeMillis();
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 60_000L, 3_000_000, 1_000_000);
		stats.add(FakeNetworkStats.WIFI, 10010, now - 60_000L, 7_000_000, 2_000_000);
		// Before the billing period.
		stats.add(FakeNetworkStats.MOBILE, 10010, now - 70 * 86_400_000L, 90_000_000, 0);
		stats.install(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The usage is read on a background thread and handed to the main thread. */
	private static TextView awaitText(View widget, int id, String text) throws InterruptedException {
		TextView view = widget.findViewById(id);
		for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return view;
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void anSdkUpdateFillsBothWidgetsWithThePeriodTotals() throws Exception {
		EulaPrefs.setEulaAccepted(true);
		int big = widgets.createWidget(MonitorWidget.class, R.layout.widget_4x1);
		int small = widgets.createWidget(MonitorWidgetData.class, R.layout.widget_data);

		// TMApp registered the widgets' updater as the SDK's state listener.
		Monitor.getListenerRegistry().onSdkChanged(1, 2);

		View widget = widgets.getViewFor(big);
		assertEquals("9 MB", awaitText(widget, R.id.TrafficWidgetTxtRxTxW, "9 MB").getText().toString());
		assertEquals("7 MB", text(widget, R.id.TrafficWidgetTxtRxW));
		assertEquals("2 MB", text(widget, R.id.TrafficWidgetTxtTxW));
		assertEquals("4 MB", awaitText(widget, R.id.TrafficWidgetTxtRxTxM, "4 MB").getText().toString());
		assertEquals("3 MB", text(widget, R.id.TrafficWidgetTxtRxM));
		assertEquals("1 MB", text(widget, R.id.TrafficWidgetTxtTxM));
		View data = widgets.getViewFor(small);
		assertEquals("4 MB", awaitText(data, R.id.TrafficWidgetTxtRxTxM, "4 MB").getText().toString());
		assertEquals("9 MB", awaitText(data, R.id.TrafficWidgetTxtRxTxW, "9 MB").getText().toString());

		// A tap opens the usage screen, the button the speed test.
		widget.findViewById(R.id.Layout4x1).performClick();
		assertEquals(UsageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.btn_speed_test).performClick();
		assertEquals(SpeedTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void beforeTheEulaTheWidgetShowsAnErrorAndATapOpensTheEula() throws Exception {
		EulaPrefs.setEulaAccepted(false);
		int id = widgets.createWidget(MonitorWidget.class, R.layout.widget_4x1);

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MonitorWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		View widget = widgets.getViewFor(id);
		for (int i = 0; i < 200 && widget.findViewById(R.id.tv_widget_error).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_widget_error).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.LayoutAppTraffic).getVisibility());
		widget.findViewById(R.id.Layout4x1).performClick();
		assertEquals(EULAActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addingAWidgetAsksForTheEulaOnceAndReportsTheWidgetAndTheAnswer() {
		EulaPrefs.setEulaAccepted(false);
		int id = widgets.createWidget(MonitorWidgetData.class, R.layout.widget_data);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, MonitorWidgetData.class);
		info.initialLayout = R.layout.widget_data;
		widgets.putWidgetInfo(id, info);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, MonitorWidgetChecker.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

		MonitorWidgetChecker refused = Robolectric.buildActivity(MonitorWidgetChecker.class, configure).setup().get();
		refused.findViewById(R.id.btn_refuse).performClick();
		assertTrue(refused.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertEquals(id, shadowOf(refused).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		ActivityController<MonitorWidgetChecker> first = Robolectric.buildActivity(MonitorWidgetChecker.class, configure).setup();
		first.get().findViewById(R.id.btn_accept).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
		assertEquals(id, shadowOf(first.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// Once accepted, the next widget is added at once.
		MonitorWidgetChecker second = Robolectric.buildActivity(MonitorWidgetChecker.class, configure).create().get();
		assertTrue(second.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
	}
}
