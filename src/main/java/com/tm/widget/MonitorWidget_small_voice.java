/*
 * Drives the small voice widget, using layout selector 2 and listening for
 * "com.tm.intent.call.update". Unlike the data and SMS widgets, buildViews first asks Monitoring
 * whether voice is enabled. If it is not, both call labels show "---" whatever arrives. If it is
 * and a broadcast is given, the broadcast's incoming and outgoing call durations fill the labels,
 * and roaming and mobile mode choose the icons. onUpdate follows the same order as the other small
 * widgets, with refreshVoice after the generic update and a one-time voice start time. The
 * voice-widget flag in LocalPrefs tracks whether any instance is placed.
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

public class MonitorWidget_small_voice extends AppWidgetProvider {

	/**
	 * Cleared in onDisabled, so the next onUpdate repaints the bare layout.
	 */
	private boolean widgetInitialized;

	private static RemoteViews buildViews(Context context, Intent intent) {
		ActivityNavigator an = new ActivityNavigator();
		int layoutID = an.getLayoutId(2);
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), layoutID);

		Intent intentUsage = new Intent(context, UsageActivity.class);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intentUsage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		updateViews.setOnClickPendingIntent(R.id.data_traffic, pendingIntent);
		updateViews.setOnClickPendingIntent(R.id.TrafficDataClickableArea, pendingIntent);

		// Queried on every build, including initialisation, so switching voice off shows at the
		// next update or call broadcast.
		boolean availVoice = Monitoring.getInstance().isVoiceEnabled();

		// if intent is passed, call update is started and voice availability is
		// ensured, update labels and icons
		if ((intent != null) && availVoice) {

			// With voice available and a broadcast present, durations arrive as ready-made
			// strings. A missing extra gives null and a blank label.
			String dur_in = intent.getStringExtra("call_dur_in");
			String dur_out = intent.getStringExtra("call_dur_out");

			updateViews.setTextViewText(R.id.VoiceWidgetMT, dur_in);
			updateViews.setTextViewText(R.id.VoiceWidgetMO, dur_out);

			// toggle icons
			boolean roaming = intent.getBooleanExtra("roaming", false);
			// A non-numeric mobile mode throws here. For example, roaming false with mode "0" sets
			// ic_incoming_call and ic_outgoing_call, while mode "1" sets the phone_icon_*_25 pair
			// instead.
			int connType = Integer.parseInt(LocalPrefs.getMobileMode());

			if (roaming) {
				if (connType == 0) {
					updateViews.setImageViewResource(R.id.VoiceWidgetMOSymbol, R.drawable.ic_incoming_call_roaming);
					updateViews.setImageViewResource(R.id.VoiceWidgetMTSymbol, R.drawable.ic_outgoing_call_roaming);
				} else {
					updateViews.setImageViewResource(R.id.VoiceWidgetMOSymbol, R.drawable.phone_icon_mt_25_roaming);
					updateViews.setImageViewResource(R.id.VoiceWidgetMTSymbol, R.drawable.phone_icon_mo_25_roaming);
				}
			} else {
				if (connType == 0) {
					updateViews.setImageViewResource(R.id.VoiceWidgetMOSymbol, R.drawable.ic_incoming_call);
					updateViews.setImageViewResource(R.id.VoiceWidgetMTSymbol, R.drawable.ic_outgoing_call);
				} else {
					updateViews.setImageViewResource(R.id.VoiceWidgetMOSymbol, R.drawable.phone_icon_mt_25);
					updateViews.setImageViewResource(R.id.VoiceWidgetMTSymbol, R.drawable.phone_icon_mo_25);
				}
			}
		} else if (!availVoice) {
			// Reached whenever voice is off, with or without an intent. With voice on and no
			// intent, neither branch runs and the labels keep their layout text.
			updateViews.setTextViewText(R.id.VoiceWidgetMT, "---");
			updateViews.setTextViewText(R.id.VoiceWidgetMO, "---");
		}

		return updateViews;
	}

	private void initWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Even with a null intent, the labels are set to "---" here when voice is off.
		RemoteViews views = buildViews(context, null);
		manager.updateAppWidget(new ComponentName(context, getClass()), views);
		widgetInitialized = true;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Deleting the last instance marks the voice widget disabled.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length == 0) {
			LocalPrefs.setVoiceWidgetEnabled(false);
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
		LocalPrefs.setVoiceWidgetEnabled(true);
		initWidget(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.tm.intent.call.update".equals(intent.getAction())) {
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

		// Voice figures are refreshed after the generic update and the SrvUpdate broadcast.
		Monitoring.getInstance().refreshVoice();

		// The start time is written once; while it exists, later updates leave both it and the
		// flag alone.
		if (!LocalPrefs.hasVoiceStartTime()) {
			LocalPrefs.setVoiceWidgetEnabled(true);
			LocalPrefs.setVoiceStartTime(System.currentTimeMillis());
		}
	}
}
