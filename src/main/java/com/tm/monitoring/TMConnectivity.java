/*
 * Runs one connectivity test against CONNECTIVITY_URL and records its outcome with the network,
 * location, Wi-Fi, battery, QoS and scheduled-task context. init only queues CONNECTIVITY_START on
 * the handler. start records startTs and the pre-test access type, registers the signal-strength
 * listener, and launches either an STHttpTask or an HttpPingTask on a new thread. A stop overload
 * or outOfService then builds a brace-delimited text record, passes it to
 * TMCoreMediator.sME.store, saves a ConnectionSetup through DataHelper, and unregisters the
 * listener. start must run before a stop overload, because stop reads startTs, accessTypePre and
 * the listener's signalStrength.
 */
package com.tm.monitoring;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.qos.QOS;
import com.tm.speedtest.HttpPingTask;
import com.tm.speedtest.STHttpConnectionResult;
import com.tm.speedtest.STHttpTask;
import com.tm.util.CellLocationContainer;
import com.tm.util.DataHelper;
import com.tm.util.LOG;
import com.tm.util.Tools;
import com.tm.util.ToolsApi;

import java.util.TimeZone;

public final class TMConnectivity implements TMMessage {
	/**
	 * Tag sent with every text record to TMCoreMediator.sME.store, and the value getTag returns.
	 */
	final private static String MSG_TAG = "ConnSetups";
	/**
	 * Fallback detail ratio when the config JSON lacks connection_test_detail_ratio. With ratio 1,
	 * newTaskHours is 0 and currentHour % 1 is 0, so start always runs the detailed STHttpTask.
	 */
	final private static int CONN_TEST_RATIO = 1;

	final private Context context;

	private final QOS qos;

	final private String header;
	final private Handler handler;
	/**
	 * Written by phoneListener between registerPhoneListener and removePhoneListener. While it is
	 * null, the first stop overload records signal strength 0.
	 */
	SignalStrength signalStrength;

	/**
	 * 1 if the connection was mobile when start ran, otherwise 0.
	 */
	int accessTypePre;
	/**
	 * Set in a stop overload: -1 if the radio is off, 1 if mobile, otherwise the 0 that start
	 * left.
	 */
	int accessTypePost;

	/**
	 * Time start accepted the run. It is the timestamp of the record and the key for the time-zone
	 * offset and the scheduled-task lookup.
	 */
	long startTs;
	/**
	 * Time returned after the last save, whether or not DataHelper was available.
	 */
	long dbTs;

	// hour slot (modulo the test ratio) in which the detailed test is run
	int newTaskHours = 0;

	public TMConnectivity(Context context, Handler handler, QOS qos) {
		this.context = context;
		this.handler = handler;
		this.qos = qos;
		final int ratio = Tools.getInt(TMCoreMediator.sME.configJson,
				TMConstants.JSON_CONNECTION_TEST_RATIO, CONN_TEST_RATIO);

		// Picks the hour slot for the detailed test. For ratio 3, a time ending in ...7 ms gives 7
		// % 3 = 1, so detailed tests run only in hours where hour % 3 == 1.
		newTaskHours = (int) ((System.currentTimeMillis()) % ratio);
		// Fixed header: v{7}url{...} around the test URL.
		header = String.format("v{7}url{%s}", TMConstants.CONNECTIVITY_URL);

	}

	public void init() {
		handler.sendEmptyMessage(TMConstants.CONNECTIVITY_START);
	}

	public void start() {
		final long currentTimeMillis = System.currentTimeMillis();
		// With the radio off, start does nothing: no timestamp, no listener and no test thread.
		if (ToolsApi.isRadioOn()) {
			accessTypePre = 0;
			accessTypePost = 0;

			// Drops still-queued start and finished messages, so only this run's messages stay
			// pending.
			handler.removeMessages(TMConstants.CONNECTIVITY_START);
			handler.removeMessages(TMConstants.CONNECTIVITY_FINISHED);
			startTs = currentTimeMillis;

			if (ToolsApi.isCurrentConnectionMobile()) {
				accessTypePre = 1;
			}

			// Registered before the test thread starts, so signal updates during the test reach
			// signalStrength.
			registerPhoneListener();

			final int MILLI_TO_HOUR = 1000;
			final int MINUTE_TO_HOUR = 60;

			// get the correct index for identifying the connection test being
			// accepted
			final int currentHour = (int) ((startTs - Tools
					.currentDayTs(currentTimeMillis)) / (MILLI_TO_HOUR
					* MINUTE_TO_HOUR * MINUTE_TO_HOUR));

			// depending on the ratio the index is calculated to check if the
			// test is accepted
			final int newIndex = Tools.getInt(TMCoreMediator.sME.configJson,
					TMConstants.JSON_CONNECTION_TEST_RATIO, CONN_TEST_RATIO);

			// check if the test should be accepted
			final boolean testExists = (currentHour % newIndex == newTaskHours);

			final Runnable runnable;
			if (testExists) {
				runnable = new STHttpTask(handler,
						TMConstants.CONNECTIVITY_URL);
			} else {
				runnable = new HttpPingTask(handler,
						TMConstants.CONNECTIVITY_URL,
						1);
			}

			// start returns at once. The task gets the handler so it can report through it.
			final Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	/**
	 * Builds the conn{v{1}...} text record from an STHttpConnectionResult, stores it, unregisters
	 * the listener, then saves the same values to the database.
	 */
	public void stop(STHttpConnectionResult result) {
		// determine the access type after the test
		if (!ToolsApi.isRadioOn()) {
			accessTypePost = -1;
		} else if (ToolsApi.isCurrentConnectionMobile()) {
			accessTypePost = 1;
		}

		final StringBuilder connSetup = new StringBuilder();
		connSetup.append("conn{");
		connSetup.append("v{1}");
		connSetup.append(result.getMessage());

		final TimeZone tz = TimeZone.getDefault();
		final int tzOffset = tz.getOffset(startTs);
		String networkOperator = "";
		CellLocation cellLoc = null;
		final CellLocationContainer cell = new CellLocationContainer();
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		int signalStrength = 0;
		// Defaults that mean no usable fix. They stay in place when there is no telephony service
		// or no recent location.
		long geoLocation = 0; // default - invalid location
		int geoAccuracy = -1; // default - invalid accuracy
		String geoProvider = "";

		final Object objTm = context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (objTm != null) {
			final TelephonyManager tm = (TelephonyManager) objTm;
			networkOperator = tm.getNetworkOperator();
			cellLoc = tm.getCellLocation();
			cell.setCellLocation(cellLoc);

			networkType = tm.getNetworkType();

			if (this.signalStrength != null) {
				signalStrength = ToolsApi.getSignalStrength(
						this.signalStrength, networkType);
			}

			final Location loc = ToolsApi.getLatestLocation();

			if (loc != null) {
				// Only fixes younger than 120,000 ms (two minutes) are used.
				if ((System.currentTimeMillis() - loc.getTime()) < 120000L) {
					final double lat = loc.getLatitude();
					final double lon = loc.getLongitude();
					final float accuracy = loc.getAccuracy();
					geoLocation = ConnectionSetup.encodeGeoLoc(lat, lon);
					// A missing or non-positive accuracy keeps -1.
					if (loc.hasAccuracy() && (accuracy > 0)) {
						geoAccuracy = (int) accuracy;
					}
					geoProvider = loc.getProvider();
				}
			}
		}

		// env
		connSetup.append("env{");
		connSetup.append(Tools.timeToHex(startTs, tzOffset));
		connSetup.append("#");
		connSetup.append((networkOperator == null) ? "" : networkOperator);
		connSetup.append("#");
		connSetup.append(networkType);
		connSetup.append("#");
		connSetup.append(signalStrength);
		connSetup.append("#");
		connSetup.append(geoLocation);
		connSetup.append("#");
		connSetup.append(geoAccuracy);
		connSetup.append("#");
		connSetup.append((geoProvider == null) ? "" : geoProvider);
		connSetup.append("#");
		connSetup.append(accessTypePre);
		connSetup.append("#");
		connSetup.append(accessTypePost);
		connSetup.append("}");

		// cell
		if (cellLoc != null) {
			connSetup.append("cell{");
			connSetup.append(cell.toString());
			connSetup.append("}");
		}

		final StringBuilder wifi = ToolsApi.getLatestWifi();
		if (wifi != null) {
			connSetup.append(wifi);
		}
		connSetup.append(BatteryInfo.getBattery());

		// qos
		connSetup.append(qos.triggerConnect());

		// ScheduledTask
		final TMScheduledTask task = TMCoreMediator.sME.scheduler.getTaskMobile(startTs);
		if (task != null) {
			connSetup.append("tsk{");
			connSetup.append(task.identifier);
			connSetup.append("#");
			connSetup.append(task.connTestInterval);
			connSetup.append("#");
			connSetup.append(TMConstants.CONN_SETUP_INTERVAL);
			connSetup.append("}");
		}
		connSetup.append("}");
		// The text record is stored before the database step, so a database exception cannot stop
		// it.
		TMCoreMediator.sME.store(MSG_TAG, connSetup.toString());

		removePhoneListener();

		// save the result into the DB
		try {
			final ConnectionSetup connsetup = new ConnectionSetup();

			connsetup.ts = startTs;
			connsetup.networkOperator = networkOperator;
			connsetup.networkType = networkType;
			connsetup.cell.setCellLocation(cellLoc);
			connsetup.signalStrength = signalStrength;
			connsetup.geoLocation = geoLocation;
			connsetup.geoAccuracy = geoAccuracy;
			connsetup.geoProvider = geoProvider;
			connsetup.delay = result.getDelay();
			connsetup.totalDelay = result.getDelay();
			connsetup.errorCode = result.getErrorCode();
			connsetup.accessTypePre = accessTypePre;
			connsetup.accessTypePost = accessTypePost;
			connsetup.httpCode = result.getHttpCode();
			connsetup.length = result.getContentLength();
			connsetup.errorMsg = result.getErrorMessage();

			final DataHelper dataHelper = TMCoreMediator.getDataHelper();
			// Without a DataHelper nothing is saved and dbTs keeps its old value.
			if (dataHelper != null) {
				dataHelper.saveConnSetup(connsetup);
				dataHelper.removeConnSetups(TMConstants.CONN_SETUP_STORE_DAYS);
				dbTs = System.currentTimeMillis();
			}
		} catch (Exception e) {
			TMCoreMediator.getInstance().onException(e);
		}
	}

	/**
	 * Handles a six-element result: delay, total delay, error code, HTTP code and length as
	 * Integers, then the error message as a String. For null or any other length, it only
	 * unregisters the listener.
	 */
	public void stop(Object[] params) {

		if ((params != null) && (params.length == 6)) {
			// determine the access type after the test
			if (!ToolsApi.isRadioOn()) {
				accessTypePost = -1;
			} else if (ToolsApi.isCurrentConnectionMobile()) {
				accessTypePost = 1;
			}

			final ConnectionSetup connsetup = new ConnectionSetup();
			connsetup.ts = startTs;

			final TimeZone tz = TimeZone.getDefault();
			connsetup.tzOffset = tz.getOffset(startTs);

			final Object objTm = context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (objTm != null) {
				final TelephonyManager tm = (TelephonyManager) objTm;
				connsetup.networkOperator = tm.getNetworkOperator();

				CellLocation cellLoc = tm.getCellLocation();
				connsetup.cell.setCellLocation(cellLoc);
				connsetup.networkType = tm.getNetworkType();

				if (signalStrength != null) {
					connsetup.signalStrength = ToolsApi.getSignalStrength(
							signalStrength, connsetup.networkType);
				}

				final Location loc = ToolsApi.getLatestLocation();

				if (loc != null) {
					if ((System.currentTimeMillis() - loc.getTime()) < 120000L) {
						final double lat = loc.getLatitude();
						final double lon = loc.getLongitude();
						final float accuracy = loc.getAccuracy();
						final long geoLocation = ConnectionSetup.encodeGeoLoc(
								lat, lon);
						connsetup.geoLocation = geoLocation;
						if (loc.hasAccuracy() && (accuracy > 0)) {
							connsetup.geoAccuracy = (int) accuracy;
						} else {
							connsetup.geoAccuracy = -1; // default - invalid
														// accuracy
						}
						connsetup.geoProvider = loc.getProvider();
					}
				}
			}

			final int dur = (Integer) params[0];
			final int totalDur = (Integer) params[1];
			final int errorCode = (Integer) params[2];
			final int httpCode = (Integer) params[3];
			final int len = (Integer) params[4];
			final String errorMsg = (String) params[5];

			connsetup.delay = dur;
			connsetup.totalDelay = totalDur;
			connsetup.errorCode = errorCode;
			connsetup.accessTypePre = accessTypePre;
			connsetup.accessTypePost = accessTypePost;
			connsetup.httpCode = httpCode;
			connsetup.length = len;
			connsetup.errorMsg = errorMsg;
			// A failing Wi-Fi or battery read is logged and the field is left unset, but the
			// record is still stored.
			try {
				connsetup.wifiScan = ToolsApi.getLatestWifi();
			} catch (Exception e) {
				LOG.stackTrace("RO.TMConnectivity", e);
			}
			try {
				connsetup.batteryInfo = BatteryInfo.getBattery();
			} catch (Exception e) {
				LOG.stackTrace("RO.TMConnectivity", e);
			}

			connsetup.qos = qos.triggerConnect();

			// store returns the time used for dbTs.
			dbTs = store(connsetup);
			removePhoneListener();
		} else {
			removePhoneListener();
		}

	}

	/**
	 * Records an out-of-service sample at the current time, not startTs. Every access type, delay
	 * and error field is -1 and signal strength is 0.
	 */
	public void outOfService() {
		final ConnectionSetup connsetup = new ConnectionSetup();
		connsetup.ts = System.currentTimeMillis();

		final Object objTm = context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (objTm != null) {
			final TelephonyManager tm = (TelephonyManager) objTm;
			connsetup.networkOperator = tm.getNetworkOperator();

			CellLocation cellLoc = tm.getCellLocation();
			connsetup.cell.setCellLocation(cellLoc);
			connsetup.networkType = tm.getNetworkType();
			connsetup.signalStrength = 0;

			final Location loc = ToolsApi.getLatestLocation();

			// Unlike the stop overloads, it takes the latest location regardless of age and sets
			// no accuracy.
			if (loc != null) {
				final double lat = loc.getLatitude();
				final double lon = loc.getLongitude();
				final long geoLocation = ConnectionSetup.encodeGeoLoc(lat, lon);
				connsetup.geoLocation = geoLocation;
				connsetup.geoProvider = loc.getProvider();
			}
		}

		connsetup.delay = -1;
		connsetup.totalDelay = -1;
		connsetup.errorCode = -1;
		connsetup.errorMsg = "";
		connsetup.accessTypePre = -1;
		connsetup.accessTypePost = -1;

		connsetup.qos = qos.triggerConnect();

		try {
			connsetup.batteryInfo = BatteryInfo.getBattery();
		} catch (Exception e) {
			LOG.stackTrace("RO.TMConnectivity", e);
		}

		dbTs = store(connsetup);
	}

	/**
	 * Saves conn and prunes stored setups with the 60-day constant when DataHelper exists. It
	 * always sends the compact c{...} text record and returns the current time.
	 */
	private static long store(ConnectionSetup conn) {
		final DataHelper dataHelper = TMCoreMediator.getDataHelper();
		if (dataHelper != null) {
			dataHelper.saveConnSetup(conn);
			dataHelper.removeConnSetups(TMConstants.CONN_SETUP_STORE_DAYS);
		}

		final StringBuilder connSetup = new StringBuilder();
		append(connSetup, conn);
		final String msg = connSetup.toString();
		TMCoreMediator.sME.store(MSG_TAG, msg);

		return System.currentTimeMillis();
	}

	/**
	 * Layout: c{e{hex
	 * time#operator#type#signal#geo#delay#totalDelay#error#pre#post#accuracy#provider#http#length|cell[|error
	 * message]}, then Wi-Fi, battery, QoS and an optional tsk{id#interval#3600000}, then a closing
	 * brace.
	 */
	private static void append(final StringBuilder sb,
			final ConnectionSetup conn) {
		sb.append("c{");
		// env
		sb.append("e{");
		sb.append(Tools.timeToHex(conn.ts, conn.tzOffset));
		sb.append("#");
		sb.append((conn.networkOperator));
		sb.append("#");
		sb.append(conn.networkType);
		sb.append("#");
		sb.append(conn.signalStrength);
		sb.append("#");
		sb.append(conn.geoLocation);
		sb.append("#");
		sb.append(conn.delay);
		sb.append("#");
		sb.append(conn.totalDelay);
		sb.append("#");
		sb.append(conn.errorCode);
		sb.append("#");
		sb.append(conn.accessTypePre);
		sb.append("#");
		sb.append(conn.accessTypePost);
		sb.append("#");
		sb.append(conn.geoAccuracy);
		sb.append("#");
		sb.append((conn.geoProvider == null) ? "" : conn.geoProvider);
		sb.append("#");
		sb.append(conn.httpCode);
		sb.append("#");
		sb.append(conn.length);
		sb.append("|");
		sb.append(conn.cell.toString());
		if ((conn.errorMsg != null) && (conn.errorMsg.length() > 0)) {
			sb.append("|");
			// Braces are stripped because they delimit the blocks of the record, and a stray brace
			// would unbalance it.
			sb.append(conn.errorMsg.replace("{", "").replace("}", ""));
		}
		sb.append("}");

		if (conn.wifiScan != null) {
			sb.append(conn.wifiScan);
		}

		sb.append(conn.batteryInfo);

		// qos
		sb.append(conn.qos);

		// ScheduledTask
		final TMScheduledTask task = TMCoreMediator.sME.scheduler.getTaskMobile(conn.ts);
		if (task != null) {
			sb.append("tsk{");
			sb.append(task.identifier);
			sb.append("#");
			sb.append(task.connTestInterval);
			sb.append("#");
			sb.append(TMConstants.CONN_SETUP_INTERVAL);
			sb.append("}");
		}
		sb.append("}");
	}

	private void registerPhoneListener() {
		final TelephonyManager man = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (man != null) {
			// Starts delivery of signal strength updates to phoneListener.
			man.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	private void removePhoneListener() {
		final TelephonyManager man = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (man != null) {
			// LISTEN_NONE stops all callbacks for this listener.
			man.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	private final PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength newValue) {
			signalStrength = newValue;
		}
	};

	@Override
	public String getTag() {
		final int ratio = Tools.getInt(TMCoreMediator.sME.configJson,
				TMConstants.JSON_CONNECTION_TEST_RATIO, CONN_TEST_RATIO);

		// Every tag request picks a new hour slot from the current time, so the slot start
		// compares against can change between runs.
		newTaskHours = (int) ((System.currentTimeMillis()) % ratio);
		return MSG_TAG;
	}

	@Override
	public String getHeader() {
		return header;
	}

	@Override
	public CallBack getCallBack() {
		return null;
	}

}
