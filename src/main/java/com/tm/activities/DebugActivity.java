/*
 * Diagnostics screen. On each resume it rebuilds a text report covering app and SDK config,
 * permissions, features and latency settings. The report also covers the device, uptime and the
 * last tracked location. The screen shows the user id, which is copied on click, and the scheme
 * id. It listens for signal callbacks from onResume until onPause, and cell info from those
 * callbacks is posted to networkDetails. The buttons turn off debug mode, share the app database
 * file, or start a measurement upload, with toast feedback.
 */
package com.tm.activities;

import prefs.AppPreferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.lanberio.util.ClipboardUtil;
import com.lanberio.util.DateFormatUtils;
import com.lanberio.util.FileUtils;
import com.tm.view.LabelTextView;

import footer.FooterBar;

import app.device2.LocationHelper;
import app.device2.NetworkUtils;
import app.eventengine.DeviceMonitor;
import app.eventengine.Monitor;
import app.eventengine.SessionStats;
import app.permission2.BatteryOptimization;
import app.prefs.AppPrefs;
import app.reporting.SignalListener;
import app.config2.TmConfiguration;

import cell.CellLocationInfo;

import latency.LatencyConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import network.NetworkTypes;

import ixnebex.IxneBexContext;

import cell.CellIdentityInfo;

public class DebugActivity extends BaseActivity implements SignalListener {

	/**
	 * SimpleDateFormat is not thread-safe. This shared instance is used only by buildDebugReport,
	 * which is called from onResume on the main thread.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);

	@BindView(R.id.ltv_Network)
	LabelTextView networkDetails;

	@Override
	public boolean isBackNavigationEnabled() {
		return false;
	}

	/**
	 * Each helper writes one "name, tab, value, newline" line. The names carry their own trailing
	 * spaces so the values line up.
	 */
	private static void appendLongLine(StringBuilder s, String name, long sessionStart) {
		s.append(name).append("\t").append(sessionStart).append("\n");
	}

	private static void appendStringLine(StringBuilder s, String name, String sessionStart) {
		s.append(name).append("\t").append(sessionStart).append("\n");
	}

	private static void appendBooleanLine(StringBuilder s, String name, boolean sessionStart) {
		s.append(name).append("\t").append(sessionStart).append("\n");
	}

	private static void appendSeparator(StringBuilder s) {
		s.append("------------------------------\n");
	}

	/**
	 * Each section is separated by a dashed line. Any exception ends the report at that point, and
	 * its text is appended after the lines already written.
	 */
	private String buildDebugReport() {
		StringBuilder s = new StringBuilder(1024);
		try {

			SessionStats stats = Monitor.getProfile();

			// Time since boot, including deep sleep, kept as the divisor for the active-time
			// percentage.
			long bootTime = SystemClock.elapsedRealtime();
			Date currentTime = new Date();
			// Last boot is now minus time since boot. For example, a reading of 3600000 ms at
			// 12:00:00 gives 11:00:00. This second reading is taken slightly after bootTime.
			currentTime.setTime(currentTime.getTime() - SystemClock.elapsedRealtime());
			String lastBoot = DATE_FORMAT.format(currentTime);

			Context context = Monitor.getContext();
			appendStringLine(s, "package name:  ", context.getPackageName());
			// Formats as "name (code)" from the two arguments.
			appendStringLine(s, "version:       ", String.format("%1$s (%2$s)", "13.3.1", 1208));

			TmConfiguration configuration = Monitor.getConfig();
			appendStringLine(s, "IxneBex:    ", configuration.getSdkVersion());
			appendLongLine(s, "IxneBex VC: ", configuration.getSdkBuildNumber());
			appendStringLine(s, "build ID:      ", TmConfiguration.getFullVersionName());
			appendLongLine(s, "configId:      ", configuration.getConfigId());
			appendStringLine(s, "build type:    ", "release");
			appendStringLine(s, "LZ:\n  ", configuration.getLz01());

			appendSeparator(s);

			boolean permitted = IxneBexContext.Permissions.hasRequiredPermissions();
			appendBooleanLine(s, "SDK permissions:       ", permitted);
			// Missing permissions are listed only when some are lacking on API 26 or later, where
			// String.join is available.
			if (!IxneBexContext.Permissions.hasRequiredPermissions() && Build.VERSION.SDK_INT >= 26) {
				String[] missing = IxneBexContext.Permissions.getMissingPermissions();
				String missingP = String.join(",", missing);
				appendStringLine(s, "missing permissions:   ", missingP);
			}

			// ACCESS_BACKGROUND_LOCATION exists only from API 29, so the line is omitted below
			// that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				appendBooleanLine(s, "BG location:           ", this.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED);

			// Printed as the negation: true when no runtime permissions are still needed.
			appendBooleanLine(s, "usage access:          ", !IxneBexContext.Permissions.needsRuntimePermissions());

			// True when battery optimisation does not restrict this app.
			appendBooleanLine(s, "battery whitelist:     ", !BatteryOptimization.isRestricted(this));
			appendSeparator(s);
			appendStringLine(s, "Features:", "");
			appendBooleanLine(s, "AST Supported:         ", Monitor.getFeatures().isSpeedTestAuto());
			appendBooleanLine(s, "AST Enabled:           ", IxneBexContext.isActive());

			appendBooleanLine(s, "Traceroute Enabled:    ", Monitor.getFeatures().isTracerouteEnabled());

			LatencyConfig latCfg = configuration.getLatencyConfig();
			appendBooleanLine(s, "LatencyScan Enabled:   ", latCfg.isEnabled());
			appendStringLine(s, "  Interval:            ", latCfg.getIntervalMinutes() + "min");
			appendStringLine(s, "  ISP Resolver:\n    ", latCfg.getIspResolver());
			appendStringLine(s, "  LAN target:          ", latCfg.getLanTarget());
			appendStringLine(s, "  ISP target:          ", latCfg.getIspTarget());
			appendStringLine(s, "  Internet target:     ", latCfg.getInternetTarget());
			appendStringLine(s, "ConnTest Interval:     ", configuration.getConntestIntervalMinutes() + "min");
			appendSeparator(s);

			appendStringLine(s, "Device:", "");
			appendStringLine(s, "manufacturer:          ", Build.MANUFACTURER);
			appendStringLine(s, "model:                 ", Build.MODEL);
			// RELEASE_OR_CODENAME is only available from API 30, so older devices fall back to
			// RELEASE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				appendStringLine(s, "Android version:       ", Build.VERSION.RELEASE_OR_CODENAME);
			else
				appendStringLine(s, "Android version:       ", Build.VERSION.RELEASE);
			appendLongLine(s, "API level:             ", Build.VERSION.SDK_INT);
			appendStringLine(s, "brand:                 ", Build.BRAND);
			appendStringLine(s, "product:               ", Build.PRODUCT);
			String countryCode = LocationHelper.getCountryCode();
			appendStringLine(s, "country code:          ", countryCode != null ? countryCode : "N/A");
			appendStringLine(s, "preferred_nw_mode:     ", NetworkUtils.getPreferredNetworkMode());
			appendSeparator(s);

			appendStringLine(s, "last device start:     ", lastBoot);

			// active time = uptime
			long upTime = android.os.SystemClock.uptimeMillis();
			// uptimeMillis excludes deep sleep and elapsedRealtime includes it, so this is the
			// awake share since boot. For example, 3 h awake out of 12 h gives 100 * 3 / 12 = 25.
			// Multiplying first keeps the integer division from rounding to 0.
			long percentLifeTime = 100 * upTime / bootTime;
			appendStringLine(s, " => active time:       ", formatUptime(upTime) + " (" + percentLifeTime + "%)");

			long lastPacked = stats.getLastLocationMs();
			String lastPackedDate;
			// Zero or negative is treated as no message packed yet.
			if (lastPacked > 0) {
				Date lastPackedDt = new Date(lastPacked);
				lastPackedDate = DATE_FORMAT.format(lastPackedDt);
			} else {
				lastPackedDate = "N/A";
			}
			appendStringLine(s, "last message packed:   ", lastPackedDate);
			// CPU time this process has used since it started.
			appendLongLine(s, "cpu time [ms]:         ", Process.getElapsedCpuTime());

			appendSeparator(s);
			DeviceMonitor session = Monitor.getSession();
			// With no session, the trace size reads 0 and the location block is skipped.
			appendLongLine(s, "location trace size:   ", session != null ? session.getLocationTracker().getTraceSize() : 0);
			Location location = session != null ? session.getLocationTracker().getLastLocation() : null;
			if (location != null) {
				appendStringLine(s, "provider:              ", location.getProvider());
				// getTime is a long; DateFormat.format(Object) accepts a Number as epoch
				// milliseconds.
				appendStringLine(s, "time stamp:            ", DATE_FORMAT.format(location.getTime()));
				// Locale.US keeps a dot as the decimal separator, with five digits after it.
				appendStringLine(s, "long/lat:              ", String.format(Locale.US, "%.5f", location.getLongitude()) + " / " + String.format(Locale.US, "%.5f", location.getLatitude()));
				appendStringLine(s, "accuracy:              ", String.valueOf(location.getAccuracy()));
			}
			appendSeparator(s);
		} catch (Exception e) {
			// Keeps the lines already built, so a partial report is still shown.
			s.append(e.toString());
		}
		return s.toString();
	}

	private static String formatUptime(long ms) {
		// Days are prepended to formatDuration of the full seconds. For example, 90061000 ms gives
		// 90061 s, then 1 day, so the result is "1d" followed by formatDuration(90061).
		long secs = ms / 1000; // discard millis
		long days = secs / (24 * 60 * 60);
		return days + "d" + DateFormatUtils.formatDuration(secs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		ButterKnife.bind(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FooterBar.DEFAULT.attach(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with addListener at the end of onResume, so callbacks stop while the screen is not
		// in the foreground.
		Monitor.getInstance().getSignalMonitor().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		TextView viewDebug = findViewById(R.id.viewDebug_Test);
		// The report is a snapshot taken at resume and is not refreshed while the screen stays
		// visible.
		viewDebug.setText(buildDebugReport());

		LabelTextView ltvRandomId = findViewById(R.id.ltv_random_id);
		final String uuid = IxneBexContext.getUserId();
		ltvRandomId.setText(uuid);
		// The lambda copies the id read at this resume, not a later value.
		ltvRandomId.setOnClickListener(v -> ClipboardUtil.copyToClipboard(this, uuid));

		LabelTextView ltvSchemeId = findViewById(R.id.ltv_sceme_id);
		int schemeId = AppPreferences.getSchemeId();
		ltvSchemeId.setText("" + schemeId);
		Monitor.getInstance().getSignalMonitor().addListener(this);
	}

	@Override
	public void onCellInfo(CellLocationInfo c, int status) {
		// post runs the update on the view's UI thread, whichever thread calls onCellInfo.
		networkDetails.post(() -> {
			int networkType = c.getNetworkInfo().getTypeCode();
			networkDetails.setText(networkType + " / " + NetworkTypes.getName(networkType) + "\n" + c.toString());
		});
	}

	@OnClick(R.id.viewDebug_button_disable)
	public void disableDebugMode() {
		// Only the preference is cleared; this screen stays open.
		AppPrefs.setDebugMode(false);
		Toast.makeText(this, "Debug mode disabled", Toast.LENGTH_LONG).show();
	}

	@OnClick(R.id.viewDebug_button_export_db)
	public void exportDatabase() {
		// The timestamp gives each export a distinct name down to the second.
		String timeStamp = new SimpleDateFormat("_dd_MM_yyy_HH_mm_ss", Locale.US).format(new Date());
		String dbName = "appdata_" + timeStamp + ".db";

		FileUtils.ShareContent export = new FileUtils.ShareContent();
		export.text = "Your Database";
		export.subject = "Traffic Monitor Export: Debug database";
		export.fileName = dbName;
		// Shares the app's evnedex.db file itself.
		export.file = new File(this.getDatabasePath("evnedex.db").getAbsolutePath());
		// The share text, subject and file name set above travel with the file.
		FileUtils.shareExport(export);
	}

	@Override
	public Section currentSection() {
		return Section.DEBUG;
	}

	@Override
	public void onSignalStrength(CellIdentityInfo c, int status) {
	}

	@OnClick(R.id.viewDebug_button_sendTrace)
	public void sendDebugMessage() {
		// Each upload outcome is reported by a short toast on this activity.
		IxneBexContext.uploadMeasurements(new IxneBexContext.UploadListener() {
			@Override
			public void onComplete() {
				Toast.makeText(DebugActivity.this, "transmission successful", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(IxneBexContext.UploadResult result, String message) {
				Toast.makeText(DebugActivity.this, "transmission failed: " + result + "(" + message + ")", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWaitRequired(long msToWait) {
				// Milliseconds are truncated to whole seconds, e.g. 90500 becomes 90.
				Toast.makeText(DebugActivity.this, "transmission skipped (" + (msToWait / 1000) + " seconds cooldown)", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
