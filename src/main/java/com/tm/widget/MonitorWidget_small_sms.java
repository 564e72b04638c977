/*
 * Drives the small SMS widget in the same way as the data widget, but with layout selector 3 and
 * the "com.tm.intent.sms.update" action. A broadcast with that action carries incoming and
 * outgoing message counts, which buildViews writes into the two SMS labels; roaming and mobile
 * mode choose among four icon pairs. onUpdate redraws the bare layout when this instance has not
 * yet done so, asks Monitoring to update, and broadcasts "com.tm.widget.SrvUpdate". It then asks
 * Monitoring to refresh SMS figures and stamps the SMS start time once. The SMS-widget flag in
 * LocalPrefs follows whether any instance is placed.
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

public class MonitorWidget_small_sms extends AppWidgetProvider {

	/**
	 * Reset in onDisabled. While it is false, the next onUpdate pushes the layout with no counts.
	 */
	private boolean widgetInitialized;

	private static RemoteViews buildViews(Context context, Intent intent) {

		// Init RemoteViews
		ActivityNavigator an = new ActivityNavigator();
		int layoutID = an.getLayoutId(3);
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), layoutID);

		Intent intent_usage = new Intent(context, UsageActivity.class);

		// Both clickable areas share one immutable pending intent, and FLAG_UPDATE_CURRENT keeps
		// the single pending intent for request code 0 up to date.
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intent_usage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		updateViews.setOnClickPendingIntent(R.id.data_traffic, pendingIntent);

		updateViews.setOnClickPendingIntent(R.id.TrafficDataClickableArea, pendingIntent);

		// if intent is passed with sms stats data update labels and icons
		if (intent != null) {

			// Missing counts default to 0, so a broadcast without them shows "0" rather than a
			// blank label. smst holds the incoming count and is shown on SMSWidgetMT; smsr holds
			// the outgoing count and is shown on SMSWidgetMO.
			int smst = intent.getIntExtra("sms_count_in", 0);
			int smsr = intent.getIntExtra("sms_count_out", 0);
			
			updateViews.setTextViewText(R.id.SMSWidgetMT, smst + "");
			updateViews.setTextViewText(R.id.SMSWidgetMO, smsr + "");

			// toggle icons
			boolean roaming = intent.getBooleanExtra("roaming", false);
			// Throws NumberFormatException if the stored mobile mode is not numeric. Mode 0
			// selects the ic_sms drawables and any other value the sms_icon_*_25 drawables, each
			// with a _roaming variant when roaming is true.
			int connType = Integer.parseInt(LocalPrefs.getMobileMode());

			if (roaming) {

				if (connType == 0) {
					updateViews.setImageViewResource(R.id.SMSWidgetMOSymbol, R.drawable.ic_sms_in_roaming);
					updateViews.setImageViewResource(R.id.SMSWidgetMTSymbol, R.drawable.ic_sms_out_roaming);
				} else {
					updateViews.setImageViewResource(R.id.SMSWidgetMOSymbol, R.drawable.sms_icon_mt_25_roaming);
					updateViews.setImageViewResource(R.id.SMSWidgetMTSymbol, R.drawable.sms_icon_mo_25_roaming);
				}
			} else {

				if (connType == 0) {
					updateViews.setImageViewResource(R.id.SMSWidgetMOSymbol, R.drawable.ic_sms_in);
					updateViews.setImageViewResource(R.id.SMSWidgetMTSymbol, R.drawable.ic_sms_out);
				} else {
					updateViews.setImageViewResource(R.id.SMSWidgetMOSymbol, R.drawable.sms_icon_mt_25);
					updateViews.setImageViewResource(R.id.SMSWidgetMTSymbol, R.drawable.sms_icon_mo_25);
				}
			}
		}
		return updateViews;
	}

	private void initWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// With no intent, the views carry click targets but no counts or icon changes.
		RemoteViews views = buildViews(context, null);
		manager.updateAppWidget(new ComponentName(context, getClass()), views);
		widgetInitialized = true;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Deleting the last instance marks the SMS widget disabled.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length == 0) {
			LocalPrefs.setSmsWidgetEnabled(false);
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
		LocalPrefs.setSmsWidgetEnabled(true);
		initWidget(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.tm.intent.sms.update".equals(intent.getAction())) {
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

		// Runs after the generic update and the SrvUpdate broadcast, so SMS figures are refreshed
		// last in each update cycle.
		Monitoring.getInstance().refreshSms();

		// Only an update that finds no stored start time stamps one and marks the widget enabled
		// again.
		if (!LocalPrefs.hasSmsStartTime()) {
			LocalPrefs.setSmsWidgetEnabled(true);
			LocalPrefs.setSmsStartTime(System.currentTimeMillis());
		}
	}
}
