/*
 * Drives the small data-traffic home-screen widget. buildViews makes the RemoteViews for every
 * refresh: both clickable areas open UsageActivity, and when a "com.tm.intent.MonitorUpdate"
 * broadcast arrives, its extras fill the two traffic labels and pick the mobile icon. onUpdate
 * draws the bare layout once per provider instance, asks Monitoring to update, broadcasts
 * "com.tm.widget.SrvUpdate", and stamps a start time the first time it runs. The data-widget flag
 * in LocalPrefs is set when the first instance appears and cleared when the last is deleted.
 */
package com.tm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evnedex.widget.R;
import com.tm.monitoring.Monitoring;
import com.tm.prefs.local.LocalPrefs;
import com.tm.usage.UsageActivity;
import com.tm.util.ActivityNavigator;

public class MonitorWidget_small_data extends AppWidgetProvider {

	/**
	 * Kept per provider instance. onDisabled resets it, so a later onUpdate redraws the bare
	 * layout.
	 */
	private boolean widgetInitialized;

	private static RemoteViews buildViews(Context context, Intent intent) {
		// Init RemoteViews
		ActivityNavigator an = new ActivityNavigator();
		int layoutID = an.getLayoutId(1);
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), layoutID);

		Intent intent_usage = new Intent(context, UsageActivity.class);

		// FLAG_UPDATE_CURRENT lets the existing pending intent for request code 0 be reused with
		// this intent's contents. FLAG_IMMUTABLE is required for pending intents on Android 12 and
		// later.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_usage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		updateViews.setOnClickPendingIntent(R.id.data_traffic, pendingIntent);

		updateViews.setOnClickPendingIntent(R.id.TrafficDataClickableArea, pendingIntent);

		// if intent is passed with traffic data update labels and icons
		if (intent != null) {

			// A missing extra yields null, which leaves the label blank.
			updateViews.setTextViewText(R.id.TrafficWidgetTxtRxTxW, intent.getStringExtra("RxTxW"));
			updateViews.setTextViewText(R.id.TrafficWidgetTxtRxTxM, intent.getStringExtra("RxTxM"));

			// toggle icons
			boolean roaming = intent.getBooleanExtra("roaming", false);
			// A non-numeric mobile mode throws NumberFormatException here. Mode 0 picks the
			// ic_tower pair and any other value the mobile_icon pair; for example, roaming with
			// mode "0" shows ic_tower_roaming.
			int connType = Integer.parseInt(LocalPrefs.getMobileMode());

			if (roaming) {
				if (connType == 0) {
					updateViews.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.ic_tower_roaming);
				} else {
					updateViews.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.mobile_icon_roaming);
				}
			} else {
				if (connType == 0) {
					updateViews.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.ic_tower);
				} else {
					updateViews.setImageViewResource(R.id.TrafficWidgetMobileSymbol, R.drawable.mobile_icon);
				}
			}
		}
		return updateViews;
	}

	private void initWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// With a null intent, the views carry only the click targets, so labels and icon show the
		// layout's own content.
		RemoteViews views = buildViews(context, null);
		manager.updateAppWidget(new ComponentName(context, getClass()), views);
		widgetInitialized = true;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Deleting the last instance marks the data widget disabled.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length == 0) {
			LocalPrefs.setDataWidgetEnabled(false);
		}
	}

	@Override
	public void onDisabled(Context context) {
		widgetInitialized = false;
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// The first instance (again) marks the widget enabled; onDeleted clears it with the last.
		LocalPrefs.setDataWidgetEnabled(true);
		initWidget(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Handled before super.onReceive, which still dispatches the standard widget actions to
		// onUpdate, onDeleted and the other callbacks.
		if ("com.tm.intent.MonitorUpdate".equals(intent.getAction())) {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			RemoteViews updateViews = buildViews(context, intent);

			ComponentName thisWidget = new ComponentName(context, getClass());
			appWidgetManager.updateAppWidget(thisWidget, updateViews);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (!widgetInitialized) {
			initWidget(context);
		}

		Monitoring.getInstance().update();

		context.sendBroadcast(new Intent("com.tm.widget.SrvUpdate"));

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Guarded so the start time is stamped once; later updates keep the first value.
		if (!LocalPrefs.hasDataStartTime()) {
			LocalPrefs.setDataWidgetEnabled(true);
			LocalPrefs.setDataStartTime(System.currentTimeMillis());
		}
	}
}
