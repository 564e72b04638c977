/*
 * Takes the speed test results passed in the launching Intent and posts them to the signed-in
 * user's Facebook feed, with a picture, a map link and a download action. onCreate restores a
 * saved access token into the session and copies the Intent extras into static fields. It then
 * either posts at once and finishes, or starts a login with LoginCallback when session.a() returns
 * false. postToFacebook reads only those static fields, so it has data only after onCreate has set
 * them. startBackgroundTask runs a BackgroundTask of the given type on a BackgroundThread bound to
 * this activity.
 */
package com.tm.speedtest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.evnedex.widget.R;
import com.tm.monitoring.Monitoring;
import com.tm.monitoring.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class SpeedTestFeedbackFacebook extends Activity {
	static String TAG = "RO.SpeedTestFeedback.Facebook";
	static Context context;
	/**
	 * Shared by onCreate, which restores it, and postToFacebook, which builds its request from it.
	 */
	static com.facebook.a.e session;
	static String comment;
	static String pictureUrl;
	static String mapUrl;
	static SimpleDateFormat dateFormat;
	static Date date;
	/**
	 * Read once, when the class is initialised, from the core.fb.appid setting.
	 */
	private static final String APP_ID = Monitoring.getSettings().getString("core.fb.appid","");
	/**
	 * Passed to the login call in onCreate when session.a() returns false.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream" };

	static Handler handler;

	/**
	 * Posts the speed test results as a message to the user's wall.
	 */
	public final void postToFacebook() {
		try {
			final com.facebook.a.a request = new com.facebook.a.a(session);

			// Prepare a Bundle object
			String tmPlus = "";
			Settings settings = Monitoring.getSettings();
			// The same core.flag.tmplus setting picks both this name suffix and the download link
			// further down; when it is false, the name keeps a trailing space.
			if (settings.getBoolean("core.flag.tmplus", false)) {
				tmPlus = "Plus";
			}
			final Bundle params = new Bundle();
			params.putString("message", comment);
			// The description carries the Intent's timestamp in dateFormat's day.month.year
			// time-and-zone pattern.
			params.putString("description", "My Speedtest Results (" + dateFormat.format(date) + ")");
			params.putString("link", mapUrl);
			params.putString("name", "Evnedex Traffic Monitor " + tmPlus);
			params.putString("caption", " ");
			params.putString("picture", pictureUrl);

			// Download action
			JSONArray arrayActions = new JSONArray();
			JSONObject jsonObject;
			jsonObject = new JSONObject();
			jsonObject.put("name", "Download Traffic Monitor " + tmPlus + " for Android");
			if (settings.getBoolean("core.flag.tmplus", false)) {
				jsonObject.put("link", context.getString(R.string.urlgoogleplay));
			} else {
				jsonObject.put("link", context.getString(R.string.urlgoogleplay_tm));
			}
			arrayActions.put(jsonObject);
			// The actions parameter is a JSON array string holding one object with a name and a
			// link.
			params.putString("actions", arrayActions.toString());

			request.a("/me/feed", params, "POST", new FeedPostCallback(this));
		} catch (Exception cause) {
		}
	}

	public final void startBackgroundTask(final int taskType) {
		try {
			// taskType is handed unchanged to BackgroundTask, and the thread is also given this
			// activity.
			BackgroundTask task = new BackgroundTask(this, taskType);
			Thread thread = new BackgroundThread(this, task);
			thread.start();
			thread.interrupt();
		} catch (Exception cause) {
		}
	}

	/**
	 * Restores the session and the passed results, then posts them or starts the login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// postToFacebook reads its string resources through this static context.
			context = getApplicationContext();
			handler = new Handler();
			new StringBuilder("App_ID: ").append(APP_ID);
			session = new com.facebook.a.e(APP_ID);

			// restore session if one exists
			SharedPreferences savedSession = getApplicationContext().getSharedPreferences("facebook-credentials", 0);
			session.a(savedSession.getString("access_token", null));
			session.a(savedSession.getLong("expires_in", 0));
			session.a();

			// Restore the transferred parameters
			Intent in = getIntent();
			comment = in.getStringExtra("com.tm.speedtest.feedback.comment");
			pictureUrl = in.getStringExtra("com.tm.speedtest.feedback.picture.url");
			mapUrl = in.getStringExtra("com.tm.speedtest.feedback.map.url");
			// A missing timestamp extra yields 0, so the description then shows the start of the
			// epoch.
			long timestamp = in.getLongExtra("com.tm.speedtest.time.timestamp", 0);
			dateFormat = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss z");
			date = new Date();
			date.setTime(timestamp);

			// Only the direct-post branch calls finish; in the login branch the activity stays
			// open.
			if (!session.a()) {
				session.a(this, PERMISSIONS, new LoginCallback(this));
			} else {
				postToFacebook();
				finish();
			}

		} catch (Exception cause) {
		}
	}

	@Override
	protected void onDestroy() {
		new StringBuilder().append(TAG).append(".onDestroy");
		super.onDestroy();
	}
}
