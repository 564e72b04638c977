/*
 * Turns limit-breach callbacks into status-bar notifications. onWarning maps the limit code (1–4
 * data, 5–8 voice, 9–12 SMS) to a title, a text showing the measured value and the limit period, a
 * LAUNCH_MODE extra for the settings screen and a notification id. It then posts the notification.
 * Each limit kind has its own id, so a repeat breach of one kind replaces its earlier
 * notification, while different kinds stay side by side.
 */
package com.tm.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.tm.monitoring.TrafficWarningListener;
import com.tm.prefs.local.LocalPreferences;
import com.tm.prefs.local.SettingsActivity;
import com.tm.util.Tools;
import com.tm.view.R;

/**
 * Displays ticker messages and a notification icon in the status bar when the
 * traffic monitor limits are exceeded.
 */
final class TrafficNotification implements TrafficWarningListener {
	/**
	 * Static, so every instance shares it. Each matched branch reassigns it, and an unmatched
	 * limit code reuses whatever id was set last.
	 */
	static int NOTIFICATION_ID = 1;
	private final Context context;
	
	public TrafficNotification(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Opens a ticker message about a traffic limit breach in the status bar
	 * and shows a notification icon in the status bar.
	 */
	@Override
	@SuppressWarnings("static-access")
	public void onWarning(long value, int limit) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();
		
		CharSequence tickerText = "EvneDex Ticker";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.app_icon_small, tickerText, when);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = notification.FLAG_AUTO_CANCEL;

		// Default title for the data codes 1–4; the voice and SMS branches overwrite it.
		CharSequence contenttitle = res.getString(R.string.evnedex_traffic_ticker_title);
		
		Intent notificationIntent = new Intent(context, SettingsActivity.class);
		// Stays null when the limit matches no branch below.
		CharSequence contenttitle2 = null;
		
		SharedPreferences mSharedPrefs = LocalPreferences.getSharedPreferences();
		
		// Limit codes and LAUNCH_MODE values do not line up one to one. Data monthly (2) gets mode
		// 1, daily (1) gets mode 3 and weekly (3) gets mode 2, while the id always equals the
		// mode.
		if (2 == limit) {contenttitle2 = Tools.ToDataUnitString(value)+" ("+res.getString(R.string.evnedex_traffic_ticker_monthlylimit)+")";;
			            notificationIntent.putExtra("LAUNCH_MODE", 1);
			            NOTIFICATION_ID = 1;
					   	}
		else if (1 == limit) {contenttitle2 = Tools.ToDataUnitString(value)+" ("+res.getString(R.string.evnedex_traffic_ticker_dailylimit)+")";
		                      notificationIntent.putExtra("LAUNCH_MODE", 3);
		                      NOTIFICATION_ID = 2;
						 	 }
		else if (3 == limit) {contenttitle2 = Tools.ToDataUnitString(value)+" ("+res.getString(R.string.evnedex_traffic_ticker_weeklylimit)+")"; 
		                      notificationIntent.putExtra("LAUNCH_MODE", 2);
		                      NOTIFICATION_ID = 3;
					  	    }
		else if (4 == limit) {contenttitle2 = Tools.ToDataUnitString(value)+" ("+new Long(mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM", 0)).toString()+" "+res.getString(R.string.evnedex_traffic_ticker_customlimit)+")"; 
		                      notificationIntent.putExtra("LAUNCH_MODE", 4);
		                      NOTIFICATION_ID = 4;
			}
		
		// Voice Duration limits
	    else if (6 == limit) {contenttitle = res.getString(R.string.evnedex_voice_ticker_title);
                              contenttitle2 = Tools.formattedDuration(value)+" [hh:mm:ss] (" + res.getString(R.string.evnedex_traffic_ticker_monthlylimit)+")";;
			                  notificationIntent.putExtra("LAUNCH_MODE", 5);
			                  NOTIFICATION_ID = 5;
					         }
		else if (7 == limit) {contenttitle = res.getString(R.string.evnedex_voice_ticker_title);
                              contenttitle2 = Tools.formattedDuration(value)+" [hh:mm:ss] ("+res.getString(R.string.evnedex_traffic_ticker_weeklylimit)+")"; 
		                      notificationIntent.putExtra("LAUNCH_MODE", 6);
		                      NOTIFICATION_ID = 6;
					         }
	    else if (5 == limit) {contenttitle = res.getString(R.string.evnedex_voice_ticker_title);
	                          contenttitle2 = Tools.formattedDuration(value)+" [hh:mm:ss] ("+res.getString(R.string.evnedex_traffic_ticker_dailylimit)+")"; 
		                      notificationIntent.putExtra("LAUNCH_MODE", 7);
		                      NOTIFICATION_ID = 7;
	    	                 }
	    else if (8 == limit) {contenttitle = res.getString(R.string.evnedex_voice_ticker_title);
	    	                  contenttitle2 = Tools.formattedDuration(value)+" [hh:mm:ss] ("+new Long(mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM_VOICE", 0)).toString()+" "+res.getString(R.string.evnedex_traffic_ticker_customlimit)+")"; 
	 		                      notificationIntent.putExtra("LAUNCH_MODE", 8);
	 		                      NOTIFICATION_ID = 8;
		
			}
	    // SMS limits
	    else if (10 == limit) {contenttitle = res.getString(R.string.evnedex_sms_ticker_title);
                               // SMS values are printed as a plain count, so value 120 on the
                               // monthly limit reads "120 SMS (<monthly label>)". Codes 10, 11, 9
                               // and 12 map to modes and ids 9–12.
                               contenttitle2 = value+" SMS ("+res.getString(R.string.evnedex_traffic_ticker_monthlylimit)+")";;
			                   notificationIntent.putExtra("LAUNCH_MODE", 9);
			                   NOTIFICATION_ID = 9;
	                          }
	    else if (11 == limit) {contenttitle = res.getString(R.string.evnedex_sms_ticker_title);
                               contenttitle2 = value+" SMS ("+res.getString(R.string.evnedex_traffic_ticker_weeklylimit)+")"; 
		                       notificationIntent.putExtra("LAUNCH_MODE", 10);
		                       NOTIFICATION_ID = 10;
		                      }
	    else if (9 == limit) {contenttitle = res.getString(R.string.evnedex_sms_ticker_title);
                              contenttitle2 = value+" SMS ("+res.getString(R.string.evnedex_traffic_ticker_dailylimit)+")"; 
		                      notificationIntent.putExtra("LAUNCH_MODE", 11);
		                      NOTIFICATION_ID = 11;
		                     }
	    else if (12 == limit) {contenttitle = res.getString(R.string.evnedex_sms_ticker_title);
	                           contenttitle2 = value+" SMS ("+new Long(mSharedPrefs.getInt("PREF_NUMBERDAY_CUSTOM_SMS", 0)).toString()+" "+res.getString(R.string.evnedex_traffic_ticker_customlimit)+")"; 
		                       notificationIntent.putExtra("LAUNCH_MODE", 12);
		                       NOTIFICATION_ID = 12;
		                      }
		
		// Every call uses request code 0 and the same target activity, so all these notifications
		// share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with the newest
		// LAUNCH_MODE, so tapping an older visible notification also launches with the latest
		// mode.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context, contenttitle, contenttitle2, contentIntent);
		
		// Posting with an id already shown replaces that notification instead of adding another.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
