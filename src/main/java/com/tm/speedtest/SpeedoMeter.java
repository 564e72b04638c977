/*
 * Runs a network speed test as a chain of steps (init, download, upload, ICMP and HTTP ping, web
 * page load, video) and reports the results to a server and to a progress listener. Each step
 * method resets its counters and opens a tagged section in msgBuilder. It then starts a worker: a
 * task on a new thread, or the shared STCollector for multi-stream runs. Workers post numbered
 * messages back to handler, and handleMessage collects samples, computes speeds and calls the
 * step's exit method, which closes the section, copies it into finalMsgBuilder and stores results
 * in the SpeedtestEntry. Message 1 triggers finish, which sends the accumulated report and clears
 * the shared state. Steps share the result fields and the entry, so their order matters: web
 * availability reads stored download and upload results, and a new download replaces the entry.
 */
package com.tm.speedtest;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tm.android.AndroidRE;
import com.tm.location.SingleLocationListener;
import com.tm.monitoring.TMCoreMediator;
import com.tm.monitoring.TMMonitor;
import com.tm.monitoring.TMService;
import com.tm.prefs.local.LocalPreferences;
import com.tm.util.GenericTable;
import com.tm.util.IClock;
import com.tm.util.LOG;
import com.tm.util.MessageWriter;
import com.tm.util.ServerHelper;
import com.tm.util.Tools;
import com.tm.util.ToolsApi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler built in the constructor routes every worker message
 * into handleMessage.
 */
public final class SpeedoMeter implements android.os.Handler.Callback {
	/**
	 * Control of Speed Test sequence. This module allows you to run Speed Test
	 * sequence: download, upload, ping & report
	 */

	static final String TAG = "RO.SpeedoMeter";

	/**
	 * Step codes accepted by switchTo; the code of the running step is also kept in action.
	 * ACTION_VIDEO_QUERY has no case in switchTo, so passing it does nothing.
	 */
	public static final int ACTION_INIT = 0;
	public static final int ACTION_DL = 1;
	public static final int ACTION_UL = 2;
	public static final int ACTION_PING = 3;
	public static final int ACTION_WEB_DL = 4;
	public static final int ACTION_HTTP_PING = 5;
	public static final int ACTION_VIDEO_QUERY = 6;
	public static final int ACTION_VIDEO = 7;

	/**
	 * Receives progressUpdate(what, step, value) from handleMessage and from appendEnv; while it
	 * is null, progress updates are dropped.
	 */
	private STProgressListener listener;

	final STConfiguration stconfig;
	final Handler handler;
	final Context context;

	/**
	 * Holds the section of the step currently running. Each step start clears it and writes an
	 * opening tag such as SpeedTestDL{v{2}, and the step's exit method writes the closing brace
	 * before copying it on.
	 */
	private final StringBuilder msgBuilder = new StringBuilder(8192);
	/**
	 * Accumulates every closed step section after the SpeedTestConfig header written by init;
	 * finish sends its content and then empties it.
	 */
	private final StringBuilder finalMsgBuilder = new StringBuilder();

	/**
	 * Worker thread and runnable of the current single-stream step; cancel interrupts both and
	 * drops the references.
	 */
	private Thread thread;
	private STTask task;

	/**
	 * Result record for one run, replaced by reset and by each single- or multi-stream download
	 * start, and read by isWebAvailable, feedback and finish. While it is null, exit methods skip
	 * the result details and finish sends nothing.
	 */
	private SpeedtestEntry entry;

	int action;
	boolean canceled;

	/**
	 * Number of filled slots in samples and apiSamples; the collect methods stop storing once the
	 * arrays are full, so these stay within the array lengths.
	 */
	int sampleCount;
	int apiSampleCount;
	String baseURL;
	String speedTestUID;
	String countryCode;

	long speedTestTs;


	/**
	 * Application uid, used with TrafficStats to measure this app's own traffic during the web
	 * step.
	 */
	int mUid;
	long mRxBytes_uid; // set the value with 'getUidRxBytes(mUid)'
	long mTxBytes_uid; // same
	long mRxBytes_mobile; // set with 'getMobileRxBytes'
	long mTxBytes_mobile; // same
	long mRxBytes_wifi; // set with 'getTotalRxBytes'
	long mTxBytes_wifi; // same

	/**
	 * 0 for Wi-Fi and 1 for mobile once a download exit has run; extractFeedback uses it to pick
	 * the w or m value of each feedback item.
	 */
	int networkType = -1;

	/* results - start */
	int dlSpeed = -1;
	/**
	 * Step results in kbit/s or milliseconds. They start at -1, and reset or the step start sets
	 * them to 0, so a step that has not run since reset reads 0.
	 */
	int ulSpeed = -1;
	int pingDelay = -1;

	int pingMin = -1;
	int pingMax = -1;

	int httpPingDelay = -1;
	int httpPingMin = -1;
	int httpPingMax = -1;
	int httpPingStdDev = -1;

	int webDelay = -1;

	/**
	 * Counts handled web end messages; handleMessage processes only the first 403 after web()
	 * cleared it.
	 */
	int webFinishedCalls = 0;

	int dlFilesize = -1;
	int ulFilesize = -1;
	int pingStdDev = -1;
	int websitesize = -1;

	/**
	 * Packet statistics filled by extractPingDetails, which runs only in engineering mode.
	 */
	int nPacketsSend = 0;
	int nPacketsReceived = 0;
	int nPacketsLost = 0;
	double pingTotalDuration = 0;
	String[] strPingDetails;

	String httpPingErrorMsg = "";
	/* results - end */

	/* results 80p - start */
	int dlSpeed_best50 = -1;
	/**
	 * -1 means not computed; the _best50 values stay -1 when too few samples fall in the best-50
	 * window.
	 */
	int dlSpeed_avg = -1;
	
	int ulSpeed_best50 = -1;
	int ulSpeed_avg = -1;
	/* results 80p - end */
	
	
	/* results Video - start */
    
    int video_load_time = -1; 
    /**
     * Video results are set through the public setters; video() only copies them into the report.
     */
    int video_playout_time = -1; 
    int video_play_time = -1;
    int video_stall_time = -1; 
    int video_length = -1; 
    String video_codec = ""; 
    /**
     * Replaced by the stream URL when message 706 delivers a VideoStream.
     */
    public String video_url = "rtsp://v5.cache5.c.youtube.com/CiILENy73wIaGQkogdGxobqyeRMYDSANFEgGUgZ2aWRlb3MM/0/0/0/video.3gp";
    /**
     * Set by message 706; video() reads its fields without a null check, so video() may run only
     * after a stream has been delivered.
     */
    VideoStream stream = null;

    
    
    /* results Video - end */
	long sampleTs;
	/**
	 * Keeps the latest signal strength and the wall-clock time it arrived; appendEnv and getEnv
	 * write both into the environment blocks. Updates come in only between registerPhoneListener
	 * and removePhoneListener.
	 */
	private final PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(final SignalStrength value) {
			signalStrength = value;
			signalStrengthTs = System.currentTimeMillis();
		};
	};

	SignalStrength signalStrength;
	long signalStrengthTs;

	/**
	 * Created lazily by init for automatic tests only; getLocation prefers its fix over the last
	 * known location, and finish removes its updates.
	 */
	private SingleLocationListener gpsListener;

	String errorMsg;

	/**
	 * Non-zero marks the current step as failed. It is set by messages 501 to 507, by the
	 * collector, or by an HTTP ping error, written out by appendErrorCode and checked by finish.
	 */
	int errorCode; // speed test general error code
	int pingBest3Of5;
	int httpPingBest3Of5;

	/**
	 * Reference values parsed from the feedback response; fbValid tells whether the last parse
	 * succeeded.
	 */
	public int fbPing, fbDL, fbUL;
	int fbRes;
	public boolean fbValid;
	public JSONObject jsonFeedback;

	String videoEnvPre;
	String videoEnvPost;
	String video_error;

	private STCollector collector;

	/**
	 * new Handler(this) binds to the Looper of the calling thread, so an instance can only be
	 * created on a thread that has a Looper, and all worker messages are handled on that thread.
	 * The arrays hold 128 regular samples, 4 API samples and the 2 extra upload streams.
	 */
	private SpeedoMeter(final Context ctx, final STConfiguration config) {
		context = ctx;
		stconfig = config;
		handler = new Handler(this);
		samples = new STSample[MAX_SAMPLES];
		apiSamples = new STSample[4];
		ulExtSampels = new STSample[2];
		mUid = context.getApplicationInfo().uid; // getting current User Id
	}

	public static SpeedoMeter createInstance(final Context ctx, final STConfiguration config) {
		final SpeedoMeter sm = new SpeedoMeter(ctx, config);
		return sm;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public String getUID() {
		return speedTestUID;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/** Generate unique ID for the current speed test */
	private void newuid() {
		// Builds speedTestUID from the device identifier, the test start time and daily counters
		// split by connection type. The current type's counter starts at 1 and the other at 0, and
		// the stored counts are added when Tools.currentDayTs gives the same day for the last test
		// and this one. Example: the third mobile test of the day with no Wi-Fi tests ends in
		// _0003_0000_0.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		final String time = formatter.format(new Date(speedTestTs));
		final long imei = ToolsApi.imei(context);
		final boolean wifi = !ToolsApi.isCurrentConnectionMobile();
		int numOfSpeedTest_wifi = (wifi) ? 1 : 0;
		int numOfSpeedTest_mobile = (wifi) ? 0 : 1;

		final long lastTsSpeedTest = LocalPreferences.getSpeedTestTs();
		final long txLast = Tools.currentDayTs(lastTsSpeedTest);
		final long txCurrent = Tools.currentDayTs(speedTestTs);
		if (txLast == txCurrent) {
			numOfSpeedTest_wifi += LocalPreferences.getNumOfSpeedTestWifi();
			numOfSpeedTest_mobile += LocalPreferences.getNumOfSpeedTestMobile();
		}

		speedTestUID = String.format(Locale.US, "android_%014d_%s_%04d_%04d_%d", imei, time, numOfSpeedTest_mobile,
				numOfSpeedTest_wifi, wifi ? 1 : 0);
		// Writing the counters and timestamp back lets the next test continue the daily count;
		// appendSpeedTestConfig later reads them into its stCounter field.
		LocalPreferences.updateNumOfSpeedTestWifi(numOfSpeedTest_wifi);
		LocalPreferences.updateNumOfSpeedTestMobile(numOfSpeedTest_mobile);
		LocalPreferences.updateSpeedTestTs(speedTestTs);
	}

	/**
	 * Those listeners will receive progress update in term of real-time
	 * speed-update messages
	 * 
	 * @param l
	 *            - progress listener
	 */
	public void registerListener(final STProgressListener l) {
		// The first assignment runs without a lock. Later swaps lock the previously registered
		// listener, the same monitor handleMessage holds while notifying it, so a swap waits for a
		// running progressUpdate on that listener.
		if (listener == null) {
			listener = l;
		} else {
			synchronized (listener) {
				listener = l;
			}
		}
	}

	/**
	 * Remove listener
	 */
	public void removeListener() {
		// Takes the same lock as registerListener, so removal waits for a notification in
		// progress.
		if (listener != null) {
			synchronized (listener) {
				listener = null;
			}
		}
	}

	public long getSampleTs() {
		return sampleTs;
	}

	/**
	 * Dispatches a step code to its start method; download and upload use the multi-stream
	 * collector when the configuration enables it. Each step starts asynchronously and reports
	 * back through handleMessage.
	 */
	public void switchTo(final int cases) {
		switch (cases) {
		case ACTION_INIT:
			init();
			break;
		case ACTION_DL:
			if (stconfig.isMulitStreams())
				multiDownload();
			else
				download();
			break;
		case ACTION_UL:
			if (stconfig.isMulitStreams())
				multiUpload();
			else
				upload();
			break;
		case ACTION_PING:
			ping();
			break;
		case ACTION_WEB_DL:
			web();
			break;
		case ACTION_HTTP_PING:
			httpping();
			break;
		case ACTION_VIDEO:
			video();
			break;

		}
	}

	/**
	 * Sets canceled, which exit methods report as error code 500 and which makes finish send the
	 * partial report. A live single-stream worker is interrupted and both references are dropped,
	 * while the collector runs its own streams and is cancelled separately. finish clears the flag
	 * again.
	 */
	public void cancel() {
		LOG.ii(TAG, "Test sequence is being cancelled.");
		canceled = true;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			if (task != null) {
				task.interrupt();
				task = null;
			}
			thread = null;
		}
		if (collector != null) {
			collector.cancel();
		}
	}

	/**
	 * Removes queued handler messages so leftovers from an earlier run are not processed. It then
	 * resets the results, creates a new entry and takes the server address and its country from
	 * TMCoreMediator using the entry's time. init calls it after newuid and before the header is
	 * written, so the header gets the new uid and address.
	 */
	private void reset() {
		// Clear handler message queue first
		handler.removeCallbacksAndMessages(null);

		// Reset all values
		action = ACTION_INIT;
		sampleCount = 0;
		apiSampleCount = 0;
		errorCode = 0;
		dlSpeed = 0;
		ulSpeed = 0;
		pingDelay = 0;

		pingMin = 0;
		pingMax = 0;

		httpPingDelay = 0;
		httpPingMin = 0;
		httpPingMax = 0;

		webDelay = 0;
		networkType = 0;

		/* initialize speedtest entry to default value */
		dlSpeed_best50 = -1;
		dlSpeed_avg = -1;

		ulSpeed_best50 = -1;
		ulSpeed_avg = -1;
		
		
		/* initalize speedtest video entry to default value */
		video_load_time = -1;  
	    video_playout_time = -1;
	    video_play_time = -1;
	    video_stall_time = -1;
	    video_length = -1;
	    video_codec = null;   
	    videoEnvPre = null;
	    videoEnvPost = null;
	    video_error = null; 
	    
		videoEnvPre = null;
		videoEnvPost = null;

		entry = new SpeedtestEntry();
		/* remote server address and its country code */
		final TMCoreMediator core = TMCoreMediator.getInstance();
		baseURL = core.getBaseURL(entry.time);
		countryCode = core.getSTTarget().getCountryCode();

		/* initialize speedtest entry to default value */
		sampleCount = 0;
		apiSampleCount = 0;
		errorCode = 0;
		jsonFeedback = new JSONObject();

		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);

		finalMsgBuilder.setLength(0);
	}

	private void appendSpeedTestConfig() {
		finalMsgBuilder.append("SpeedTestConfig{").append("stType{").append(stconfig.getSpeedTestType()).append("}");
		finalMsgBuilder.append("stCounter{").append(LocalPreferences.getNumOfSpeedTestMobile()).append("#")
				.append(LocalPreferences.getNumOfSpeedTestWifi()).append("}");
		finalMsgBuilder.append("uid{").append(speedTestUID).append("}");
		finalMsgBuilder.append("host{").append(baseURL).append("}");
		finalMsgBuilder.append("hostIso{").append(countryCode).append("}");

		finalMsgBuilder.append("cfg{").append(stconfig.getSpeedTestCfgVersion()).append("#")
				.append(stconfig.isRunDL() ? 1 : 0).append("#").append(stconfig.isRunUL() ? 1 : 0).append("#")
				.append(stconfig.isRunPing() ? 1 : 0).append("#").append(stconfig.isRunHttpPing() ? 1 : 0).append("#")
				.append(stconfig.isRunWebDL() ? 1 : 0).append("#").append(stconfig.isRunVideo() ? 1 : 0).append("#")
				.append(stconfig.isQueryFeedback() ? 1 : 0).append("}").append("}");
	}


	/**
	 * Starts a run. The timestamp comes first because newuid formats speedTestTs, and automatic
	 * tests also request a GPS fix and a cell location update so the environment blocks and finish
	 * have a position. Then it resets state, writes the config header and starts PreTask on a new
	 * thread, whose messages come back through handler.
	 */
	void init() {
		speedTestTs = System.currentTimeMillis();
		newuid();

		if (stconfig.getSpeedTestType().equals("automatic")) {
			if (gpsListener == null) {
				gpsListener = new SingleLocationListener(context);
			}
			gpsListener.request(LocationManager.GPS_PROVIDER);
			CellLocation.requestLocationUpdate();
		}
		TMCoreMediator.getInstance().updateLocation(LocationManager.NETWORK_PROVIDER);

		reset();

		appendSpeedTestConfig();

		task = new PreTask(handler);
		thread = new Thread(task);
		thread.start();
	}

	/** Run download via multiple streams */
	private void multiDownload() {
		// Same result reset as download, but the transfer runs through one STCollector that is
		// reused across runs. The URL and byte limit depend on LTE: a 50 MiB file and limit
		// instead of 10 MiB. It opens a version 3 section with envInit and envPre blocks, and
		// multiDownloadExit closes it when message 803 arrives.
		canceled = false;
		action = ACTION_DL;
		dlSpeed = 0;
		ulSpeed = 0;
		pingDelay = 0;

		pingMin = 0;
		pingMax = 0;

		httpPingDelay = 0;
		httpPingMin = 0;
		httpPingMax = 0;

		webDelay = 0;
		networkType = 0;

		/* initialize speedtest entry to default value */
		dlSpeed_best50 = -1;
		dlSpeed_avg = -1;
		
		ulSpeed_best50 = -1;
		ulSpeed_avg = -1;
		  

		/* initialize speedtest entry to default value */
		entry = new SpeedtestEntry();
		baseURL = TMCoreMediator.getInstance().getBaseURL(entry.time);
		// The URL is derived after baseURL is refreshed for the new entry's time.
		final String url = getDLAddr();

		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		errorCode = 0;

		jsonFeedback = new JSONObject();
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);

		msgBuilder.setLength(0);
		msgBuilder.append("SpeedTestDL{v{3}");

		appendSpeedtestInfo();
		sampleTs = System.currentTimeMillis();

		if (collector == null) {
			collector = new STCollector(handler);
		}
		appendEnv("envInit");
		appendEnv("envPre");

		collector.download(url, getDLDataMax());
	}

	/** Run download */
	void download() {
		// Single-stream variant. It passes 128 * 1024 to DLTask, the same 131072 that
		// appendDLSamples writes in the requested-buffer column. handleMessage treats 102 as a
		// download sample and 103 as the download end. The results of every step are zeroed here.
		canceled = false;
		action = ACTION_DL;
		dlSpeed = 0;
		ulSpeed = 0;
		pingDelay = 0;

		pingMin = 0;
		pingMax = 0;

		httpPingDelay = 0;
		httpPingMin = 0;
		httpPingMax = 0;

		webDelay = 0;
		networkType = 0;

		/* initialize speedtest entry to default value */
		dlSpeed_best50 = -1;
		dlSpeed_avg = -1;
		
		ulSpeed_best50 = -1;
		ulSpeed_avg = -1;
		
		
		// A new entry per download drops anything stored in the previous one, so steps that write
		// into the entry, such as the ping steps, must run after the download to be kept.
		entry = new SpeedtestEntry();
		baseURL = TMCoreMediator.getInstance().getBaseURL(entry.time);
		final String url = getDLAddr();

		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		errorCode = 0;

		jsonFeedback = new JSONObject();
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);

		task = new DLTask(handler, url, 128 * 1024);
		thread = new Thread(task);
		msgBuilder.setLength(0);
		msgBuilder.append("SpeedTestDL{v{2}");

		appendSpeedtestInfo();
		appendEnv("envInit");
		sampleTs = System.currentTimeMillis();

		thread.start();
	}

	/** Run upload via multiple streams */
	private void multiUpload() {
		// Unlike download, only the upload result and counters are reset, so the download results
		// and entry survive. The collector gets baseURL and the limit from getULDataMax, and
		// multiUploadExit closes the version 3 section when message 903 arrives.
		action = ACTION_UL;
		ulSpeed = 0;

		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);
		Arrays.fill(ulExtSampels, null);


		msgBuilder.setLength(0);
		msgBuilder.append("SpeedTestUL{v{3}");

		sampleTs = System.currentTimeMillis();
		if (collector == null) {
			collector = new STCollector(handler);
		}

		appendEnv("envInit");
		appendEnv("envPre");
		collector.upload(baseURL, getULDataMax());
	}

	/** Run upload */
	void upload() {
		// Hands ULTask a fixed script URL under baseURL and the byte limit. ulExtSampels is
		// cleared because the two extra upload streams are filled separately by messages 205 and
		// 206.
		action = ACTION_UL;
		ulSpeed = 0;

		final String url = baseURL + "/testfolder/ds3jhgs7.php";
		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);
		Arrays.fill(ulExtSampels, null);

		final int maxBytes = getULDataMax();
		task = new ULTask(handler, url, maxBytes);
		thread = new Thread(task);

		
		msgBuilder.setLength(0);
		msgBuilder.append("SpeedTestUL{v{2}");
		appendEnv("envInit");
		sampleTs = System.currentTimeMillis();
		thread.start();
	}

	/** Run ICMP ping */
	void ping() {
		// ICMP ping to a fixed public host. The cmd field records a five-request ping command and
		// dt the start time in hex. Message 304 carries the result; for this host it goes through
		// extractPing and, on Wi-Fi, continues with pingGateway.
		msgBuilder.setLength(0);
		action = ACTION_PING;
		pingDelay = 0;
		pingMin = 0;
		pingMax = 0;
		pingBest3Of5 = 0;


		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);

		final String addr = "www.google.com";
		task = new STPingTask(handler, addr);
		thread = new Thread(task);
		sampleTs = System.currentTimeMillis();
		msgBuilder.setLength(0);
		msgBuilder.append("PingICMP{v{3}");
		msgBuilder.append("url{");
		msgBuilder.append(addr);
		msgBuilder.append("}");
		msgBuilder.append("cmd{");
		msgBuilder.append("ping");
		msgBuilder.append(" ");
		msgBuilder.append("-c 5");
		msgBuilder.append(" ");
		msgBuilder.append(addr);
		msgBuilder.append("}");
		msgBuilder.append("dt{");
		msgBuilder.append(Tools.timeToHex(sampleTs));
		msgBuilder.append("}");

		appendEnv("envPre");
		thread.start();
	}

	/**
	 * Run ICMP ping to the gateway of the current network
	 */
	void pingGateway() {
		// Second ping, to the gateway address from ToolsApi, started from the 304 handler on
		// Wi-Fi. Its own 304 result has a different url, so it is only appended as a PingGW
		// section and leaves action and the ping results untouched.
		final String addr = ToolsApi.gatewayAddress(context);

		task = new STPingTask(handler, addr);
		thread = new Thread(task);
		sampleTs = System.currentTimeMillis();

		msgBuilder.setLength(0);
		msgBuilder.append("PingGW{v{3}");
		msgBuilder.append("url{");
		msgBuilder.append(addr);
		msgBuilder.append("}");
		msgBuilder.append("cmd{");
		msgBuilder.append("ping");
		msgBuilder.append(" ");
		msgBuilder.append("-c 5");
		msgBuilder.append(" ");
		msgBuilder.append(addr);
		msgBuilder.append("}");
		msgBuilder.append("dt{");
		msgBuilder.append(Tools.timeToHex(sampleTs));
		msgBuilder.append("}");

		appendEnv("envPre");
		thread.start();
	}

	/** Run HTTP ping (download a small file 5 times and measure delay) */
	void httpping() {
		// Requests a small file five times through HttpPingTask, clearing both ping error fields
		// first. Message 313 then carries the sample, the error text and the lengths to
		// httpPingExit.
		action = ACTION_HTTP_PING;
		httpPingDelay = 0;
		httpPingMin = 0;
		httpPingMax = 0;
		httpPingBest3Of5 = 0;
		httpPingError = 0;
		pingError = 0;

		/* initialize speedtest entry to default value for counters */
		sampleCount = 0;
		apiSampleCount = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);

		final String url = "http://www.google.com/favicon.ico";

		task = new HttpPingTask(handler, url, 5);
		thread = new Thread(task);
		sampleTs = System.currentTimeMillis();
		msgBuilder.setLength(0);
		msgBuilder.append("PingHTTP{v{3}");
		msgBuilder.append("url{");
		msgBuilder.append(url);
		msgBuilder.append("}");
		msgBuilder.append("dt{");
		msgBuilder.append(Tools.timeToHex(sampleTs));
		msgBuilder.append("}");

		appendEnv("envPre");
		thread.start();
	}

	/**
	 * Captures an environment block now and keeps it for the video section that video() writes
	 * later.
	 */
	public void setVideoEnvPre() {
		videoEnvPre = getEnv("envPre");
	}

	public void setVideoEnvPost() {
		videoEnvPost = getEnv("envPost");

	}

	/**
	 * Append video streaming results
	 */
	void video() {
		// Writes the whole video section in one go from values set earlier through setters and
		// message 706, then closes it at once; missing error and environment blocks are skipped.
		// dt uses sampleTs, which video() does not update, so it holds the start time of the
		// previous step.
		msgBuilder.setLength(0);
		msgBuilder.append("Video{v{3}");
		msgBuilder.append("dt{" + Tools.timeToHex(sampleTs) + "}");
		msgBuilder.append("url{" + stream.URL + "}");
		msgBuilder.append("qal{" + stream.Quality + "}");
		msgBuilder.append("fb{" + stream.Fallback_Host + "}");
		msgBuilder.append("ty{" + stream.Type + "}");
		msgBuilder.append("LE{" + video_length + "}");
		msgBuilder.append("LT{" + video_load_time + "}");
		msgBuilder.append("PT{" + video_play_time + "}");
		msgBuilder.append("POT{" + video_playout_time + "}");
		msgBuilder.append("ST{" + video_stall_time + "}");
		if (video_error != null) {
			msgBuilder.append("er{" + video_error + "}");
		}
		if (videoEnvPre != null) {
			msgBuilder.append(videoEnvPre);
		}
		if (videoEnvPost != null) {
			msgBuilder.append(videoEnvPost);
		}
		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder);
	}

	/**
	 * Prepare web download test (records traffic counters before the website
	 * is loaded, or reports the test as skipped)
	 */
	void web() {
		// Starts no worker. It records the start time and traffic counter baselines, and when
		// isWebAvailable rejects the link it writes skipped{true} and closes the section at once.
		// Message 402 reports each load start and 403 the end, and webExit turns the counters into
		// deltas against these baselines.
		action = ACTION_WEB_DL;
		sampleCount = 0;
		apiSampleCount = 0;
		webFinishedCalls = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);
		sampleTs = System.currentTimeMillis();

		msgBuilder.setLength(0);
		if (entry != null) {
			msgBuilder.append("WebDownload{v{1}");
			msgBuilder.append("dt{");
			msgBuilder.append(Tools.dateToHex(new Date(sampleTs)));
			msgBuilder.append("}");
			appendEnv("envPre");
			msgBuilder.append("skipped{");
			final boolean skipped = !isWebAvailable();
			msgBuilder.append(skipped);
			msgBuilder.append("}");
			if (skipped) {
				msgBuilder.append("}");
				finalMsgBuilder.append(msgBuilder.toString());
				return;
			}

			// TrafficStats values are totals since boot; the fields hold baselines until webExit
			// replaces them with deltas.
			mRxBytes_uid = TrafficStats.getUidRxBytes(mUid);
			mTxBytes_uid = TrafficStats.getUidTxBytes(mUid);
			mRxBytes_mobile = TrafficStats.getMobileRxBytes();
			mTxBytes_mobile = TrafficStats.getMobileTxBytes();
			mRxBytes_wifi = TrafficStats.getTotalRxBytes();
			mTxBytes_wifi = TrafficStats.getTotalTxBytes();
		}
	}

	/*
	 * Return last-known location Gives preference to location detected via GPS
	 */
	public Location getLocation() {
		// Last known location from ToolsApi, replaced by the GPS listener's fix when there is one;
		// may return null.
		Location location = ToolsApi.getLatestLocation();
		if (gpsListener != null) {
			final Location loc = gpsListener.getLocation();
			if (loc != null) {
				location = loc;
			}
		}
		return location;
	}

	/**
	 * Stops location updates, stamps the entry with the final position and sends the report as
	 * message type 102; iType 3 marks automatic tests and 2 manual ones.
	 */
	void finish() {
		TMCoreMediator.getInstance().removeLocationUpdate();
		if (gpsListener != null) {
			gpsListener.remove();
		}

		if (entry != null) {
			final Location location = getLocation();
			if (location != null) {
				entry.setLatitude(location.getLatitude());
				entry.setLongitude(location.getLongitude());
			}

			int iType = 2; // manual
			if (stconfig.getSpeedTestType().equals("automatic"))
				iType = 3; // automatic

			// Full report only when the run was not cancelled, no step error is pending, and at
			// least one of the ICMP or HTTP pings succeeded. Only then is the entry stored, the
			// service log appended for automatic runs and the monitor's pack_Speedtest data put
			// before the test sections.
			if (!canceled && errorCode == 0 && (pingError == 0 || httpPingError == 0)) {
				if (stconfig.isStoreToDB()) {
					TMCoreMediator.getInstance().saveSpeedTest(entry);
				}
				try {
					if (stconfig.getSpeedTestType().equals("automatic")) {

						final List<String> lLogs = TMService.logs;
						String strlog = "";
						for (int i = 0; i < lLogs.size(); i++) {
							strlog += "[" + lLogs.get(i) + "]";
						}
						strlog = "LOG{" + strlog + "}";
						finalMsgBuilder.append(strlog);
						// Clearing the shared log list and counter after copying means each log
						// line goes out with one report only.
						TMService.logs = null;
						TMService.ncounter = 0;
					}
				} catch (final Exception e) {
					LOG.stackTrace(TAG, e);
				}

				final int bufferlen = 50000;
				final StringBuilder message = new StringBuilder(bufferlen);
				final TMMonitor monitor = TMCoreMediator.getMonitor();
				if (monitor != null)
					monitor.pack_Speedtest(message);
				message.append(finalMsgBuilder);
				ServerHelper.sendToServer(message.toString(), 102, 0, iType);
			} else if (canceled) {
				// A cancelled run sends only the sections gathered so far, without the monitor
				// data.
				ServerHelper.sendToServer(finalMsgBuilder.toString(), 102, 0, iType);
			} else {
				// Any other failure sends the same partial report, with the extra boolean argument
				// set.
				ServerHelper.sendToServer(finalMsgBuilder.toString(), 102, true, 0, iType);
			}
		}// End if (entry != null)

		msgBuilder.setLength(0);
		finalMsgBuilder.setLength(0);
		canceled = false;
		errorCode = 0;
		sampleCount = 0;
		apiSampleCount = 0;
		Arrays.fill(samples, null);
		Arrays.fill(apiSamples, null);
		Arrays.fill(ulExtSampels, null);
		// Several paths can queue message 1 (download or upload error, cancel, both pings
		// failing), so pending ones are removed to keep finish from running again on the run it
		// has just cleared.
		LOG.ii(TAG, "Test sequence has been finished.");

		// drop pending exit requests
		handler.removeMessages(1);
	}

	/**
	 * Requests reference values for the entry's position. The country code falls back to two
	 * spaces when ToolsApi has no two-letter code, because feedbackRequest copies exactly two
	 * bytes. The reply is handled as message 601; without an entry an empty JSONObject is posted,
	 * so extractFeedback marks the feedback invalid.
	 */
	void feedback() {
		if (entry != null) {
			String cc = "  ";
			final String tmp = ToolsApi.getCountryCode();
			if (tmp != null && tmp.length() == 2) {
				cc = tmp;
			}

			final double lat = entry.getLatitude();
			final double lon = entry.getLongitude();

			final byte[] request = feedbackRequest(lat, lon, cc);

			final String strReq = new String(request);
			ServerHelper.requestFeedback(strReq, "GET", "s", handler, 601);
		} else
			handler.obtainMessage(601, new JSONObject()).sendToTarget();
	}

	/**
	 * Expects res and an fbk array whose items have a type t (d, u or p) and one value per network
	 * type, taking w after a Wi-Fi download and m otherwise. A missing key or a wrong type throws
	 * and sets fbValid false, but values parsed before that point are kept.
	 */
	void extractFeedback(final JSONObject json) {
		fbValid = true;
		jsonFeedback = json;
		final String key = ((networkType == 0) ? "w" : "m");
		if (jsonFeedback != null && jsonFeedback.length() > 0) {
			try {
				fbRes = jsonFeedback.getInt("res");
				final JSONArray array = jsonFeedback.getJSONArray("fbk");
				for (int idx = 0; idx < array.length(); idx++) {
					final JSONObject item = array.getJSONObject(idx);

					final String type = item.getString("t");
					if ("d".equals(type)) {
						fbDL = (int) item.getDouble(key);
						entry.setfbDL(fbDL);

					} else if ("u".equals(type)) {
						fbUL = (int) item.getDouble(key);
						entry.setfbUL(fbUL);
					} else if ("p".equals(type)) {
						fbPing = (int) item.getDouble(key);
						entry.setfbPing(fbPing);
					}
				}
			} catch (final Exception ex) {
				fbValid = false;
			}
		} else {
			fbValid = false;
		}
	}

	/**
	 * Wi-Fi counts as fast, as do the listed 3G-class mobile types. Anything else gives false,
	 * including having no active network, since the null NetworkInfo throws and the exception is
	 * caught. LTE is not in the list, so callers test isLTEConnection first.
	 */
	boolean isFastConnection() {
		boolean fastConnection = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

			final int ntype = ni.getType();
			if (ntype == ConnectivityManager.TYPE_WIFI) {
				fastConnection = true;
			} else {
				final int nwtype = ToolsApi.getNetworkType(context);
				final int umts = TelephonyManager.NETWORK_TYPE_UMTS;
				final int hsdpa = TelephonyManager.NETWORK_TYPE_HSDPA;
				final int hsupa = TelephonyManager.NETWORK_TYPE_HSUPA;
				final int hspa = TelephonyManager.NETWORK_TYPE_HSPA;
				final int evdob = TelephonyManager.NETWORK_TYPE_EVDO_B;
				final int ehrpd = TelephonyManager.NETWORK_TYPE_EHRPD;
				if ((nwtype == umts) || (nwtype == hsdpa) || (nwtype == hsupa) || (nwtype == hspa) || (nwtype == evdob)
						|| (nwtype == ehrpd)) {
					fastConnection = true;
				}
			}

		} catch (final Exception e) {

		}
		return fastConnection;
	}

	boolean isLTEConnection() {
		boolean fastConnection = false;
		try {
			final int nwtype = ToolsApi.getNetworkType(context);
			final int lte = TelephonyManager.NETWORK_TYPE_LTE;
			if (nwtype == lte) {
				fastConnection = true;
			}
		} catch (final Exception e) {

		}
		return fastConnection;
	}

	private final static int KBYTE = 1024;

	/**
	 * 10 MiB, or 50 MiB on LTE; this matches the file that getDLAddr picks (10240 or 51200 KiB).
	 */
	private int getDLDataMax() {
		int nun = 10 * 1024 * KBYTE;
		if (isLTEConnection())
			nun = 50 * 1024 * KBYTE;
		return nun;
	}

	private String getDLAddr() {
		String url = baseURL;
		if (isLTEConnection())
			url += "/testfolder/testvec_51200.bin";
		else
			url += "/testfolder/testvec_10240.bin";

		return url;
	}

	/**
	 * 25 MiB on LTE, 10 MiB on other fast connections and 2 MiB otherwise. The upload exits report
	 * it in KiB as maxkBytes, for example 2048 on a slow link.
	 */
	private int getULDataMax() {
		int nun = 2 * 1024 * KBYTE;
		if (isLTEConnection()) {
			nun = (25 * 1024 * KBYTE);
		} else {
			if (isFastConnection()) {
				nun = (10 * 1024 * KBYTE);
			}
		}
		return nun;
	}

	/**
	 * A forced web download is always allowed. Otherwise the stored results must show a download
	 * of at least 200 kbit/s over at least 153600 bytes and an upload of at least 100 kbit/s over
	 * at least 76800 bytes. Download and upload must therefore run before web, and with no entry
	 * the step is skipped.
	 */
	public boolean isWebAvailable() {
		boolean is_avai = false;

		if (stconfig.isForcedWebDL())
			is_avai = true;
		else if (entry != null) {
			final int threshold_kbits = 200;
			final int threshold_Kbytes = 150;
			final int threshold_ul_kbits = 100;
			final int threshold_ul_Kbytes = 75;

			final boolean less_dl = (
			(entry.speed < threshold_kbits) || (entry.filesize < threshold_Kbytes * 1024));
			final boolean less_ul = ((entry.speedUpload < threshold_ul_kbits)
					|| (entry.filesizeUpload < threshold_ul_Kbytes * 1024));
			if (less_dl == false && less_ul == false)
				is_avai = true;
		}
		return is_avai;
	}

	public String getWebSiteDownloadURL() {
		// Lets the entry pick a website and returns its URL; webExit writes the same getWebsiteUrl
		// value into each urld item. Needs a non-null entry.
		entry.autoselectWebsite();
		final String urlStr = entry.getWebsiteUrl();
		return urlStr;
	}

	/**
	 * Signal strength is collected only while this is registered; without it signalStrength stays
	 * null and appendEnv sends no dBm update.
	 */
	public void registerPhoneListener() {
		final TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (man != null) {
			man.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	public void removePhoneListener() {
		final TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (man != null) {
			man.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Log environment related information
	 * 
	 * @param tag
	 *            - log tag name
	 */
	private void appendEnv(final String tag) {
		CellLocation.requestLocationUpdate(); // make sure we have fresh
												// location data
												// appended and not older than
												// collection of samples
		MessageWriter.dumpEnvironmentInfo(msgBuilder, tag, signalStrength, new Date(signalStrengthTs), getLocation(),
				ToolsApi.getWifimanager());
		// Only the blocks written before and after a step push the current signal level to the
		// listener, as progress code 24 with a dBm value converted for the current network type.
		if ("envPre".equals(tag) || "envPost".equals(tag)) {
			if (listener != null) {
				if (signalStrength != null) {
					final int nwtype = ToolsApi.getNetworkType(context);
					final int value = ToolsApi.dBmValue(signalStrength, nwtype);
					listener.progressUpdate(24, 0, value);
				}
			}
		}
	}

	/**
	 * Log environment related information
	 * 
	 * @param tag
	 *            - log tag name
	 */
	private String getEnv(final String tag) {
		CellLocation.requestLocationUpdate(); // make sure we have fresh
												// location data
												// appended and not older than
												// collection of samples
		final StringBuilder sb = new StringBuilder();
		// Writes the same block as appendEnv but returns it as a string and skips the listener
		// update, so the video results can hold it until video() writes its section.
		MessageWriter.dumpEnvironmentInfo(sb, tag, signalStrength, new Date(signalStrengthTs), getLocation(),
				ToolsApi.getWifimanager());
		return sb.toString();
	}

	/**
	 * Collects initial SpeedTest related information and append it to msgBuilder
	 */
	private void appendSpeedtestInfo() {

		// The nested catches keep the field well formed: if reading the test type fails, the
		// closing brace is still written.
		try {
			msgBuilder.append("speedtestType{");
			try {
				msgBuilder.append(stconfig.getSpeedTestType());
			} catch (final Exception e) {
				LOG.stackTrace(TAG, e);
			}
			msgBuilder.append("}");
		} catch (final Exception e) {
			LOG.stackTrace(TAG, e);
		}

		msgBuilder.append("speedtestCounter{");
		try {
			// Daily counters: both are reset when the stored day of month differs from today, then
			// the counter of the active connection type goes up by one, and the pair is written as
			// mobile#wifi. Example: the second Wi-Fi test today with no mobile tests writes 0#2.
			// With no active network the lookup throws and the field stays empty.
			final Calendar now = Calendar.getInstance();
			final IClock clock;
			clock = AndroidRE.getClock();
			now.setTimeInMillis(clock.currentTimeMillis()); // substitute for
															// Java's
															// System.currentTimeMillis()
			final int nCurrentDay = now.get(Calendar.DAY_OF_MONTH);

			// Check if the value of last detected day changed
			if (LocalPreferences.getDayOfLastSpeedtest() != nCurrentDay) {
				// The value of last detected day refreshed, set counters to
				// zero as fallback
				LocalPreferences.updateSpeedtestCounterMobile(0);
				LocalPreferences.updateSpeedtestCounterWifi(0);
			}

			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

			final int ntype = ni.getType();
			if (ntype == ConnectivityManager.TYPE_WIFI) {
				LocalPreferences.updateSpeedtestCounterWifi(LocalPreferences.getSpeedtestCounterWifi() + 1);
			}

			if (ntype == ConnectivityManager.TYPE_MOBILE) {
				LocalPreferences.updateSpeedtestCounterMobile(LocalPreferences.getSpeedtestCounterMobile() + 1);
			}

			msgBuilder.append(LocalPreferences.getSpeedtestCounterMobile()).append("#")
					.append(LocalPreferences.getSpeedtestCounterWifi());
			LocalPreferences.updateDayOfLastSpeedtest(nCurrentDay);
		} catch (final Exception e) {
			LOG.stackTrace(TAG, e);
		}

		msgBuilder.append("}");
	}

	/**
	 * Append error information to speedtest log
	 */
	private void appendErrorCode() {
		// Cancel takes precedence and is reported as code 500, without message text. Braces are
		// removed from the message because they delimit fields in the report.
		if (errorCode > 0 || canceled) {
			msgBuilder.append("errorCode{");
			if (canceled) {
				msgBuilder.append(500);
			} else {
				msgBuilder.append(errorCode);
			}
			msgBuilder.append("}");
			if (!canceled && errorMsg != null && errorMsg.length() > 0) {
				msgBuilder.append("errorMsg{");
				msgBuilder.append(errorMsg.replace("{", "").replace("}", ""));
				msgBuilder.append("}");
			}
		}
	}

	/**
	 * Capacity of samples; collectSample drops samples beyond 128, but they still drive the
	 * progress update.
	 */
	static final int MAX_SAMPLES = 128;
	final STSample[] samples;
	final STSample[] apiSamples;
	/**
	 * Slots 0 and 1 hold the two extra upload streams from messages 205 and 206; a slot stays null
	 * when its stream did not report.
	 */
	final STSample[] ulExtSampels;

	/**
	 * The URL is derived again at exit time, so it reflects whether the connection is LTE at that
	 * moment.
	 */
	private void appendDLSamples() {
		msgBuilder.append("url{");
		msgBuilder.append(getDLAddr());
		msgBuilder.append("}");
		appendSamples(msgBuilder, this, 131072, false);
	}

	private void appendULSamples() {
		msgBuilder.append("url{");
		msgBuilder.append(baseURL);
		msgBuilder.append("/testfolder/ds3jhgs7.php");
		msgBuilder.append("}");
		appendSamples(msgBuilder, this, 1024, true);
	}

	/**
	 * Serialises the samples as a GenericTable with four columns, each a Base64 string of
	 * big-endian values from DataOutputStream: active time as a 16-bit ms value, the sample's
	 * bytes, its API byte count and the requested buffer size. Rows are the API samples first,
	 * then the regular samples, then for upload the two extra streams. Any exception goes to
	 * TMCoreMediator.onException and no table is written.
	 */
	private static void appendSamples(final StringBuilder sb, final SpeedoMeter meter, final int bufferSize,
			final boolean uplink) {
		String table;
		try {
			if (uplink)
				table = "TableUL";
			else
				table = "TableDL";

			int len = meter.sampleCount;
			int apiLen = meter.apiSampleCount;

			// The counts are clamped to array capacity before they size the buffers and index the
			// arrays.
			len = Math.min(len, meter.samples.length);
			apiLen = Math.min(apiLen, meter.apiSamples.length);

			int totalLen = len + apiLen;
			totalLen += uplink ? 2 : 0; // 2 for UL the 2 extra streams
			sb.append("dt{");
			sb.append(Tools.dateToHex(new Date(meter.sampleTs)));
			sb.append("}");

			// Initial capacities only: 2 bytes per row for the 16-bit column and 4 for each int
			// column.
			final ByteArrayOutputStream aoDelay = new ByteArrayOutputStream(totalLen * 2);
			final ByteArrayOutputStream aoBUF = new ByteArrayOutputStream(totalLen * 4);
			final ByteArrayOutputStream aoAPI = new ByteArrayOutputStream(totalLen * 4);
			final ByteArrayOutputStream aoBUFreq = new ByteArrayOutputStream(totalLen * 4);

			final DataOutputStream daoDelay = new DataOutputStream(aoDelay);
			final DataOutputStream daoBUF = new DataOutputStream(aoBUF);
			final DataOutputStream daoAPI = new DataOutputStream(aoAPI);
			final DataOutputStream daoBUFreq = new DataOutputStream(aoBUFreq);

			for (int idx = 0; idx < apiLen; idx++) {
				final STSample sample = meter.apiSamples[idx];
				final int dur = getDuration(sample);
				daoDelay.writeShort(dur);
				daoBUF.writeInt(sample.bytes);
				daoAPI.writeInt(sample.apiBytes);
				daoBUFreq.writeInt(bufferSize);
			}

			for (int idx = 0; idx < len; idx++) {
				final STSample sample = meter.samples[idx];
				final int dur = getDuration(sample);
				daoDelay.writeShort(dur);
				daoBUF.writeInt(sample.bytes);
				daoAPI.writeInt(sample.apiBytes);
				daoBUFreq.writeInt(bufferSize);
			}

			// A missing extra stream still gets a row with zero time and bytes, and -1 or -2 in
			// the API column marks which stream is absent, so the upload table always ends with
			// two extra rows.
			if (uplink) {
				STSample sample = meter.ulExtSampels[0];
				int dur;
				if (sample != null) { // 1st extra stream
					// Extra streams are timed by their first interval only, not through
					// getDuration.
					dur = (int) (sample.ends[0] - sample.begins[0]);
					daoDelay.writeShort(dur);
					daoBUF.writeInt(sample.bytes);
					daoAPI.writeInt(sample.apiBytes);
					daoBUFreq.writeInt(bufferSize);
				} else {
					daoDelay.writeShort(0);
					daoBUF.writeInt(0);
					daoAPI.writeInt(-1);
					daoBUFreq.writeInt(bufferSize);
				}
				sample = meter.ulExtSampels[1];
				if (sample != null) { // 2nd extra stream
					dur = (int) (sample.ends[0] - sample.begins[0]);
					daoDelay.writeShort(dur);
					daoBUF.writeInt(sample.bytes);
					daoAPI.writeInt(sample.apiBytes);
					daoBUFreq.writeInt(bufferSize);
				} else {
					daoDelay.writeShort(0);
					daoBUF.writeInt(0);
					daoAPI.writeInt(-2);
					daoBUFreq.writeInt(bufferSize);
				}
			}
			daoDelay.flush();
			daoBUF.flush();
			daoAPI.flush();
			daoBUFreq.flush();

			final GenericTable myTable = new GenericTable(table, len);
			myTable.addColumn("Delay", "ms", "ui16", Base64.encodeToString(aoDelay.toByteArray(), Base64.NO_WRAP));
			myTable.addColumn("BUF", "bytes", "i32", Base64.encodeToString(aoBUF.toByteArray(), Base64.NO_WRAP));
			myTable.addColumn("API", "bytes", "i32", Base64.encodeToString(aoAPI.toByteArray(), Base64.NO_WRAP));
			myTable
					.addColumn("BUF requested", "bytes", "i32", Base64.encodeToString(aoBUFreq.toByteArray(), Base64.NO_WRAP));

			myTable.appendSerializedTable(sb);

		} catch (final Exception e) {
			TMCoreMediator.getInstance().onException(e);
		}
	}

	/**
	 * Returns duration of the sample, excluding periods when no data was transferred
	 */
	private static int getDuration(final STSample sample) {
		int dur = 0;
		if (sample.count > 0) {
			final int last = sample.count - 1;
			// Takes the span from the first begin to the last end and subtracts each gap between
			// intervals. Example: begins 0 and 100 with ends 50 and 180 give 180 minus the gap of
			// 50 = 130, the sum of both active intervals. A sample with count 0 counts as zero
			// time.
			dur = (int) (sample.ends[last] - sample.begins[0]);
			for (int idx = 0; idx < last; idx++) {
				dur -= (int) (sample.begins[idx + 1] - sample.ends[idx]);
			}
		}
		return dur;
	}

	/**
	 * Returns duration of several samples, excluding periods when no data was transferred
	 */
	private static int getDuration(final STSample[] samples, final int len, final int offset) {
		int dur = 0;
		// Only the offset is clamped, so len must not exceed the array length.
		final int first = Math.max(0, offset);
		for (int idx = first; idx < len; idx++) {
			dur += getDuration(samples[idx]);
		}
		return dur;
	}

	private static int getDuration(final STSample[] samples, final int len) {
		return getDuration(samples, len, 0);
	}

	/**
	 * Returns a window half the sample count long that ends at 90% of the count, both bounds
	 * truncated; callers sort the samples first, so the window refers to STSample's natural order.
	 * Example: 40 samples give end 36 and start 36 - 20 = 16, i.e. 20 samples, and 30 samples give
	 * 12 to 27, i.e. 15. Returns null when there are no samples.
	 */
	static int[] getBest50Range(final STSample[] _samples, final int _sampleCount) {
		if (_samples == null || _samples.length == 0 || _sampleCount <= 0) {
			return null;
		}

		final int[] res = new int[2]; // [start, end]

		// end
		final int last = Math.min(_sampleCount, _samples.length);
		res[1] = last;
		res[1] = (int) (last * 0.9);
		res[0] = res[1] - (int) (last * 0.5);

		return res;
	}

	static int getSpeed(final STSample sample) {
		int speed = 0;
		final int dur = getDuration(sample);
		if (dur > 0) {
			// Bytes times 8 over active milliseconds gives bits per millisecond, which equals
			// kbit/s. Example: 16000 bytes in 100 ms give 1280 kbit/s. A zero duration yields 0
			// instead of a division.
			speed = (int) (((double) sample.bytes * 8) / dur);
		}
		return speed;
	}

	/**
	 * Calculates average speed in kb/s
	 */
	private static int getAvgSpeed(final STSample[] samples, final int len) {
		return getAvgSpeed(samples, len, 0);
	}

	/** Calculates average speed of several samples in kb/s */
	private static int getAvgSpeed(final STSample[] samples, final int to, final int from, final STSample first,
			final STSample last) {
		// Adds the two extra upload streams' time to that of the regular samples, while the bytes
		// come from the regular samples only. The first stream's time is added when it moved bytes
		// or when the last stream did; the last stream's time only when it moved bytes. With both
		// streams absent it falls back to the plain average.
		int avgSpeed;
		if (first == null && last == null) {
			avgSpeed = getAvgSpeed(samples, to, from);
		} else {
			int dur = getDuration(samples, to, from);
			final int bytes = getBytes(samples, to, from);
			if (first != null && first.bytes > 0) {
				dur += (int) (first.ends[0] - first.begins[0]);
			}
			if (last != null && last.bytes > 0) {
				dur += (int) (last.ends[0] - last.begins[0]);
				if (first != null && first.bytes == 0) {
					dur += (int) (first.ends[0] - first.begins[0]);
				}
			}

			avgSpeed = 0;
			if (dur > 0) {
				avgSpeed = (int) (((double) bytes * 8) / dur);
			}
		}
		return avgSpeed;
	}

	/** Calculates average speed of several samples in kb/s */
	private static int getAvgSpeed(final STSample[] samples, final int len, final STSample first, final STSample last) {
		return getAvgSpeed(samples, len, 0, first, last);
	}

	/** Calculates average speed of several samples in kb/s */
	static int getAvgSpeed(final STSample[] samples, final int to, final int from) {
		// Live progress calls this with from = sampleCount - 15, averaging the newest 15 samples;
		// a negative from is clamped to 0 and to is capped at the array length. Example: 30
		// samples average indexes 15 to 29. Total bits over total active ms gives kbit/s.
		int dur = 0;
		int bytes = 0;

		int avgSpeed = 0;
		final int first = Math.max(0, from);
		final int last = Math.min(to, samples.length);
		for (int idx = first; idx < last; idx++) {				
			dur += getDuration(samples[idx]);
			bytes += samples[idx].bytes;
		}
		if (dur > 0) {
			avgSpeed = (int) (((double) bytes * 8) / dur);			
		}
		return avgSpeed;
	}

	/** Total number of bytes transfered */
	static int getBytes(final STSample[] samples, final int to, final int from) {
		int bytes = 0;
		final int first = Math.max(0, from);
		final int last = Math.min(to, samples.length);
		for (int idx = first; idx < last; idx++) {
			bytes += samples[idx].bytes;
		}
		return bytes;
	}

	static int getBytes(final STSample[] samples, final int len) {
		return getBytes(samples, len, 0);
	}

	/**
	 * Progress is the larger of the sample count and elapsed time as a percent of maxDur, capped
	 * at 100. Example: 20 samples after 3000 of 10000 ms give max(20, 30) = 30.
	 */
	static int getStep(final int sampleCount, final int elapsed, final int maxDur) {
		final int percent = (int) (100d * elapsed / maxDur);
		return Math.min(100, Math.max(sampleCount, percent));
	}

	/**
	 * Closes the current ping section with the environment after the ping, the raw response and an
	 * error code (500 when cancelled) taken from the ping result rather than from errorCode.
	 * Shared by the main ping and the gateway ping.
	 */
	private void appendPing(final STPingResult ping) {
		appendEnv("envPost");
		final String pingResp = ping.response;

		msgBuilder.append("resp{");
		msgBuilder.append(pingResp);
		msgBuilder.append("}");
		if (ping.error > 0 || canceled) {
			msgBuilder.append("errorCode{");
			if (canceled) {
				msgBuilder.append(500);
			} else {
				msgBuilder.append(ping.error);
			}
			msgBuilder.append("}");
			if (!canceled && errorMsg != null && errorMsg.length() > 0) {
				msgBuilder.append("errorMsg{");
				msgBuilder.append(errorMsg.replace("{", "").replace("}", ""));
				msgBuilder.append("}");
			}
		}
		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());
	}

	/**
	 * Extracts ping min/avg/max delay and std. dev
	 */
	private void extractPing(final STPingResult ping) {
		pingError = ping.error;
		errorMsg = ping.errorMsg;
		// Results are stored and the section appended only when the run is neither cancelled nor
		// marked with errorCode; otherwise nothing is written here.
		if (!canceled && errorCode == 0) {
			final String pingResp = ping.response;
			if (entry != null) {
				pingMin = (int) ping.min;
				pingDelay = (int) ping.avg;
				pingMax = (int) ping.max;
				pingStdDev = (int) ping.stddev;

				if (TMCoreMediator.getTMConfiguration().isEngineeringMode()) {

					extractPingDetails(pingResp);
				}

				// The entry accumulates ICMP values by adding to them, and httpPingExit later
				// overwrites the same fields with scaled HTTP ping values, so the order of the two
				// steps decides what the entry holds.
				entry.min += ping.min;
				entry.avg += ping.avg;
				entry.max += ping.max;
				entry.stddev += ping.stddev;
			}
			pingBest3Of5 = (int) STUtils.best3Of5(ping);
			appendPing(ping);
		}
	}

	/**
	 * Extracts all PING details
	 * 
	 * @param strResponse
	 *            - raw ping command output
	 */
	private void extractPingDetails(String strResponse) {

		// Parses the summary line after the --- separator, shaped like 5 packets transmitted, 4
		// received, 20% packet loss, time 4005ms. The sent count is read up to the first p, the
		// received count between the first comma and the next r, and the total time between time
		// and ms. Example: 5 sent and 4 received give a loss of 100 - 400/5 = 20. Parse errors are
		// logged and leave earlier values in place.
		try {
			if (strResponse != null) {
				final int pos = strResponse.indexOf("---\n");
				String strPacketSummary = strResponse.substring(pos + 4, //
						strResponse.indexOf('\n', pos + 5));

				int pos1 = 0;
				int pos2 = strPacketSummary.indexOf("p");
				nPacketsSend = Integer.parseInt(strPacketSummary.substring(pos1, pos2).trim());

				pos1 = strPacketSummary.indexOf(",") + 1;
				pos2 = strPacketSummary.indexOf("r", pos1 + 1);
				nPacketsReceived = Integer.parseInt(strPacketSummary.substring(pos1, pos2).trim());

				nPacketsLost = 100 - ((nPacketsReceived * 100) / nPacketsSend);

				pos1 = strPacketSummary.indexOf("time") + 4;
				pos2 = strPacketSummary.indexOf("ms", pos1);
				pingTotalDuration = Double.parseDouble(strPacketSummary.substring(pos1, pos2).trim());

				strPingDetails = new String[nPacketsReceived];
				int i = 0;
				// Walks the response one line at a time until a line starts with -. The first line
				// is skipped as the header and the next lines fill strPingDetails at index i - 1,
				// up to the received count.
				while ((!strResponse.startsWith("-")) && (i <= nPacketsReceived)) {
					pos2 = strResponse.indexOf('\n', 2);
					if (i > 0) {
						final String strCurrentPingResult = strResponse.substring(0, pos2);
						strPingDetails[i - 1] = strCurrentPingResult;
					}
					strResponse = strResponse.substring(pos2 + 1, strResponse.length());
					i++;
				}
			}
		} catch (final Exception e) {
			LOG.stackTrace(TAG, e);
		}

	}

	int pingError;
	int httpPingError;

	/**
	 * For HTTP ping the sample's bytes field carries the error code, and its begin/end pairs are
	 * the per-request delays. On success it writes each delay, then the mean and population
	 * standard deviation, and the mean of the three fastest when exactly five requests ran.
	 * Example: 40, 50, 45, 60 and 100 ms give a mean of 59 and a best three of (295 - 60 - 100) /
	 * 3 = 45.
	 */
	private int httpPingExit(final STSample sample, final String errMsg, final int[] lengths) {
		int totalDur = 0;
		int avg = 0;
		int avg3of5 = 0;
		double stdev = 0;
		int min = 0;
		int max = 0;
		errorCode = sample.bytes;
		httpPingError = errorCode;
		errorMsg = errMsg;
		httpPingErrorMsg = errorMsg;

		if (!canceled && errorCode == 0) {
			appendEnv("envPost");
			msgBuilder.append("delay{");
			for (int idx = 0; idx < sample.count; idx++) {
				final int dur = (int) (sample.ends[idx] - sample.begins[idx]);
				// min 0 means unset, so the first delay seeds it.
				min = min == 0 ? dur : Math.min(dur, min);
				max = Math.max(dur, max);
				totalDur += dur;
				msgBuilder.append(dur).append("#");
			}
			if (sample.count > 0) {
				final int[] durs = new int[sample.count];
				avg = (int) (totalDur / (double) sample.count);
				for (int idx = 0; idx < sample.count; idx++) {
					final int dur = (int) (sample.ends[idx] - sample.begins[idx]);
					durs[idx] = dur;
					stdev += (double) ((dur - avg) * (dur - avg));
				}
				stdev = Math.sqrt(stdev / sample.count);
				Arrays.sort(durs);
				if (sample.count == 5) {
					avg3of5 = (int) ((totalDur - durs[3] - durs[4]) / 3.0);
				}
				msgBuilder.append(avg).append("#").append(String.format(Locale.US, "%.2f", stdev));
			}
			msgBuilder.append("}");

			if (lengths != null) {
				final int len = lengths.length;
				msgBuilder.append("len{");
				for (int idx = 0; idx < len; idx++) {
					msgBuilder.append(lengths[idx]).append("#");
				}
				msgBuilder.append("}");
			}

		}
		appendErrorCode(); // append before resetting errorCode
		errorCode = 0;
		errorMsg = "";

		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());

		// Only a cancel ends the run here; an HTTP ping error alone continues, since finish still
		// accepts a run whose ICMP ping succeeded.
		if (canceled) {
			handler.sendEmptyMessage(1);
		}
		httpPingDelay = avg;
		httpPingMin = min;
		httpPingMax = max;
		httpPingStdDev = (int) stdev;
		httpPingBest3Of5 = avg3of5;

		if (entry != null) {
			// The entry stores delays scaled by 100000, replacing any ICMP values that extractPing
			// added.
			entry.avg = (this.httpPingDelay) * 100000;
			entry.min = 100000 * min;
			entry.max = 100000 * max;
			entry.stddev = ((int) this.httpPingStdDev) * 100000;
		}

		return avg;
	}

	private void collectSample(final STSample sample) {
		// Samples beyond capacity are silently dropped, so sampleCount stays at most 128.
		if (sampleCount >= 0 && sampleCount < samples.length) {
			samples[sampleCount] = sample;
			sampleCount++;
		}
	}

	private void collectApiSample(final STSample sample) {
		if (apiSampleCount >= 0 && apiSampleCount < apiSamples.length) {
			apiSamples[apiSampleCount] = sample;
			apiSampleCount++;
		}
	}

	/**
	 * More than 15 collector values select the best-50 average, otherwise the plain average; on
	 * Wi-Fi the plain average is reported anyway, while dlSpeed_best50 keeps its computed value.
	 * Error state comes from the collector, and an error or a cancel queues message 1 to end the
	 * run.
	 */
	private int multiDownloadExit() {
		boolean isWifi;

		dlSpeed_avg = collector.getAvgSpeed();
		if ((collector.valueCount <= 15) ) {
			dlSpeed = dlSpeed_avg;
		}

		if (collector.valueCount > 15) {
			dlSpeed_best50 = collector.getAvgSpeed50();
			dlSpeed = dlSpeed_best50;
		}

		isWifi = !ToolsApi.isCurrentConnectionMobile();
		if (isWifi) {
			dlSpeed = dlSpeed_avg;
		}

		dlFilesize = collector.totalBytes();
		errorCode = collector.error();
		errorMsg = collector.errorMsg();

		//all the result should be included in server packet
		if (entry != null) {
			entry.speed = dlSpeed;
			entry.filesize = dlFilesize;
			networkType = isWifi ? 0 : 1;
			entry.network = isWifi ? "wlan" : "mobile";
			// Wi-Fi stores the SSID from getBSSID as the detail, mobile the subtype name.
			entry.network_detail = isWifi ? getBSSID() : getSubNetworkName();
			appendEnv("envPost");
			msgBuilder.append("url{");
			msgBuilder.append(collector.strURL);
			msgBuilder.append("}");
			collector.appendSamples(msgBuilder);
			appendErrorCode();
		}

		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());

		if (errorCode > 0 || canceled) {
			handler.sendEmptyMessage(1);
		}

		return dlSpeed;
	}

	/**
	 * Returns the SSID of the current Wi-Fi connection, or an empty string when there is no
	 * manager or no connection info.
	 */
	private static String getBSSID() {
		String bssid = null;
		final WifiManager man = ToolsApi.getWifimanager();
		if (man != null) {
			final WifiInfo wInfo = man.getConnectionInfo();
			if (wInfo != null) {
				bssid = wInfo.getSSID();
			}
		}
		if (bssid == null) {
			bssid = "";
		}
		return bssid;
	}

	private String getSubNetworkName() {
		String name = null;
		try {
			final ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (man != null) {
				final NetworkInfo ni = man.getActiveNetworkInfo();
				if (ni != null) {
					name = ni.getSubtypeName();
				}
			}

		} catch (final Exception ex) {
		}
		if (name == null) {
			name = "";
		}
		return name;
	}

	private int downloadExit() {
		// Sorts the collected samples in STSample's natural order before taking the window. The
		// best-50 average needs more than 15 samples in range, which takes at least 32 samples in
		// total; otherwise the average of all samples is used.
		Arrays.sort(samples, 0, sampleCount);

		int from = 0;
		int to = 0;
		final int[] best50Range = getBest50Range(samples, sampleCount);
		if (best50Range != null) {
			from = best50Range[0];
			to = best50Range[1];
		}
		final int iSamplesInRange = to - from;

		dlSpeed_avg = getAvgSpeed(samples, sampleCount);

		if (iSamplesInRange <= 15) {

			dlSpeed = getAvgSpeed(samples, sampleCount);
		}

		if (iSamplesInRange > 15) {
			dlSpeed_best50 = getAvgSpeed(samples, to, from);
			dlSpeed = dlSpeed_best50;
		}

		// Wi-Fi always reports the plain average.
		if (!ToolsApi.isCurrentConnectionMobile()) {
			dlSpeed = dlSpeed_avg;
		}

		dlFilesize = getBytes(samples, sampleCount);

		if (entry != null) {
			entry.speed = dlSpeed;
			entry.filesize = getBytes(samples, sampleCount);
			if (ToolsApi.isCurrentConnectionMobile()) {
				entry.network = "mobile";
				try {
					// If the lookup fails, the entry's network detail is left unchanged.
					final ConnectivityManager connMgr = (ConnectivityManager) TMCoreMediator.getAppContext()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					final NetworkInfo ni = connMgr.getActiveNetworkInfo();
					if (ni != null) {
						entry.network_detail = ni.getSubtypeName();
					}

				} catch (final Exception ex) {
				}
				networkType = 1;
			} else {
				entry.network = "wlan";
				try {
					final WifiManager wmg = ToolsApi.getWifimanager();
					final WifiInfo wInfo = wmg.getConnectionInfo();
					if (wInfo != null) {
						entry.network_detail = wInfo.getSSID();
					}
				} catch (final Exception ex) {
				}
				networkType = 0;
			}
			appendEnv("envPost");
			appendDLSamples();
			appendErrorCode();
		}

		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());
		if (errorCode > 0 || canceled) {
			handler.sendEmptyMessage(1);
		}
		return dlSpeed;
	}

	/**
	 * Mirrors multiDownloadExit for upload, and also writes maxkBytes from getULDataMax, evaluated
	 * again at exit, and the script URL.
	 */
	private int multiUploadExit() {
		boolean isWifi;

		ulSpeed_avg = collector.getAvgSpeed();
		if ((collector.valueCount <= 15) ) {
			ulSpeed = ulSpeed_avg;
		}

		if (collector.valueCount > 15) {
			ulSpeed_best50 = collector.getAvgSpeed50();
			ulSpeed = ulSpeed_best50;
		}

		isWifi = !ToolsApi.isCurrentConnectionMobile();
		if (isWifi) {
			ulSpeed = ulSpeed_avg;
		}

		ulFilesize = collector.totalBytes();
		errorCode = collector.error();
		errorMsg = collector.errorMsg();

		//all the result should be included in server packet
		if (entry != null) {
			entry.speedUpload = ulSpeed;
			entry.filesizeUpload = ulFilesize;
			final int max = getULDataMax() / KBYTE;
			msgBuilder.append("maxkBytes{");
			msgBuilder.append(max);
			msgBuilder.append("}");
			
			msgBuilder.append("url{");
			msgBuilder.append(baseURL);
			msgBuilder.append("/testfolder/ds3jhgs7.php");
			msgBuilder.append("}");
			appendEnv("envPost");
			collector.appendSamples(msgBuilder);
			appendErrorCode();
		}

		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());

		if (errorCode > 0 || canceled) {
			handler.sendEmptyMessage(1);
		}

		return ulSpeed;
	}

	/**
	 * Update entry's values at end of upload
	 */
	private int uploadExit() {
		// Same selection as downloadExit, except that the best-50 average also counts the two
		// extra upload streams through the five-argument getAvgSpeed.
		Arrays.sort(samples, 0, sampleCount);

		int from = 0;
		int to = 0;
		final int[] best50Range = getBest50Range(samples, sampleCount);
		if (best50Range != null) {
			from = best50Range[0];
			to = best50Range[1];
		}
		final int iSamplesInRange = to - from;

		ulSpeed_avg = getAvgSpeed(samples, sampleCount);

		if (iSamplesInRange <= 15) {
			ulSpeed = getAvgSpeed(samples, sampleCount);
		}

		if (iSamplesInRange > 15) {
			ulSpeed_best50 = getAvgSpeed(samples, to, from, ulExtSampels[0], ulExtSampels[1]);
			ulSpeed = ulSpeed_best50;
		}

		if (!ToolsApi.isCurrentConnectionMobile()) {
			ulSpeed = ulSpeed_avg;
		}

		ulFilesize = getBytes(samples, sampleCount);

		if (entry != null) {
			entry.speedUpload = ulSpeed;
			entry.filesizeUpload = getBytes(samples, sampleCount);
			final int max = getULDataMax() / KBYTE;
			msgBuilder.append("maxkBytes{");
			msgBuilder.append(max);
			msgBuilder.append("}");
			appendEnv("envPost");
			appendULSamples();
			appendErrorCode();
		}

		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());

		if (errorCode > 0 || canceled) {
			handler.sendEmptyMessage(1);
		}

		return ulSpeed;
	}

	/**
	 * Uses the single web sample built from the 402 messages: the end time replaces the last
	 * interval end, and webDelay runs from the first start to that end. The traffic fields become
	 * deltas since web(), and the page size in KiB comes from the mobile or the total received
	 * delta. Example: 512000 bytes received on Wi-Fi give websiteSize 500.
	 */
	private int webExit(final long end) {
		webFinishedCalls++;

		if (sampleCount > 0) {
			final STSample sample = samples[0];
			if (sample.count > 0) {
				sample.ends[sample.count - 1] = end;
				webDelay = (int) (sample.ends[sample.count - 1] - sample.begins[0]);
				if (entry != null) {
					entry.websiteTime = webDelay;
					mRxBytes_uid = TrafficStats.getUidRxBytes(mUid) - mRxBytes_uid;
					mTxBytes_uid = TrafficStats.getUidTxBytes(mUid) - mTxBytes_uid;
					mRxBytes_mobile = TrafficStats.getMobileRxBytes() - mRxBytes_mobile;
					mTxBytes_mobile = TrafficStats.getMobileTxBytes() - mTxBytes_mobile;
					mRxBytes_wifi = TrafficStats.getTotalRxBytes() - mRxBytes_wifi;
					mTxBytes_wifi = TrafficStats.getTotalTxBytes() - mTxBytes_wifi;
	

					if (ToolsApi.isCurrentConnectionMobile()) {
						entry.websiteSize = (int) (mRxBytes_mobile / 1024);
						websitesize = entry.websiteSize;
					} else {
						entry.websiteSize = (int) (mRxBytes_wifi / 1024);
						websitesize = entry.websiteSize;
					}

					msgBuilder.append("urld{");
					msgBuilder.append("c{");
					msgBuilder.append(sample.count);
					msgBuilder.append("}");
					// One u item per recorded start, holding the site URL and the start offset in
					// ms from sampleTs.
					for (int i = 0; i < sample.count; i++) {
						msgBuilder.append("u").append(i);
						msgBuilder.append("{");
						msgBuilder.append(entry.getWebsiteUrl());
						msgBuilder.append("#");
						final int tt = (int) (sample.begins[i] - sampleTs);
						msgBuilder.append(tt);
						msgBuilder.append("}");
					}
					msgBuilder.append("}");

					msgBuilder.append("stopt{");
					msgBuilder.append(webDelay);
					msgBuilder.append("}");

					msgBuilder.append("rxUid{" + mRxBytes_uid + "}");
					msgBuilder.append("txUid{" + mTxBytes_uid + "}");
					msgBuilder.append("rxM{" + mRxBytes_mobile + "}");
					msgBuilder.append("txM{" + mTxBytes_mobile + "}");
					msgBuilder.append("rxW{" + mRxBytes_wifi + "}");
					msgBuilder.append("txW{" + mTxBytes_wifi + "}");

				}
			}
		}
		// Runs even when no sample exists, so the web section is always closed.
		appendEnv("envPost");
		appendErrorCode();
		msgBuilder.append("}");
		finalMsgBuilder.append(msgBuilder.toString());

		return webDelay;
	}

	/**
	 * Messages posted to handler arrive here on its looper thread. Each case sets what, step and
	 * value, and the listener is notified once at the end. Cases that return early skip that
	 * notification: 24, 205, 206, a stored 402 start, a repeated 403 and the Wi-Fi branch of 304.
	 * Codes without a case reach the listener with step and value 0.
	 */
	@Override
	public boolean handleMessage(final Message msg) {
		int step = 0;
		int value = 0;
		// what starts as the message code and is renamed for multi-stream messages before the
		// listener sees it.
		int what = msg.what;
		switch (msg.what) {
		case 1: // exit
			finish();
			break;

		// 11 and 20 only forward their integer payload to the listener.
		case 11:
			value = (Integer) msg.obj;
			break;
		case 20:
			value = (Integer) msg.obj;
			break;

		// environment info requested by a task
		case 24:
			if (msg.obj != null) {
				appendEnv((String) msg.obj);
			}
			return false;

		// intermediate download results
		case 102:
			if (msg.obj != null) {
				final STSample sample = (STSample) msg.obj;
				collectSample(sample);
				// Live speed averages the newest 15 samples, and progress is measured against a
				// nominal 10 s test.
				step = getStep(sampleCount, sample.elapsed, 10000);
				value = getAvgSpeed(samples, sampleCount, sampleCount - 15);
			}
			break;
		case 103:
			value = downloadExit();
			step = 100;
			break;
		case 104:
		// API samples of both directions share apiSamples and are not forwarded as progress
		// values.
		case 204:
			if (msg.obj != null) {
				final STSample sample = (STSample) msg.obj;
				collectApiSample(sample);
			}
			break;

		// intermediate upload results
		case 202:
			if (msg.obj != null) {
				final STSample stmp1 = (STSample) msg.obj;
				collectSample(stmp1);
				step = getStep(sampleCount, stmp1.elapsed, 10000);
				value = getAvgSpeed(samples, sampleCount, sampleCount - 15); // average
																				// throughput
																				// of the
																				// last 15
																				// samples
			}
			break;
		case 203:
			value = uploadExit();
			step = 100;
			break;

		case 205:
			if (msg.obj != null) {
				this.ulExtSampels[0] = (STSample) msg.obj;
			}
			return false;

		case 206:
			if (msg.obj != null) {
				this.ulExtSampels[1] = (STSample) msg.obj;
			}
			return false;

		// intermediate ping results
		case 301:
			ping();
			break;
		// 302 sets progress to 75 and starts a 500 ms tick; each 303 reschedules itself and sends
		// a listener update every half second until 304 removes the pending tick.
		case 302:
			step = 75;
			handler.sendEmptyMessageDelayed(303, 500);
			break;

		case 303:
			handler.sendEmptyMessageDelayed(303, 500);
			break;

		case 304: {
			handler.removeMessages(303);
			step = 100;
			final STPingResult ping = (STPingResult) msg.obj;
			// The fixed host identifies the main ICMP ping; any other url is the gateway ping,
			// which is only appended.
			if ("www.google.com".equals(ping.url)) {
				pingError = ping.error;

				extractPing(ping);
				// On Wi-Fi the gateway ping starts first, and its own 304 later sends 300 and, if
				// needed, the exit message.
				if (ToolsApi.isCurrentConnectionWiFi()) {

					pingGateway();
					return false;
				}
			} else {
				appendPing(ping);
			}
			// 300 has no case and only tells the listener that the ping phase is over; the run
			// ends early only when both pings failed or the test was cancelled.
			handler.sendEmptyMessage(300);
			if (((pingError > 0) && (httpPingError > 0)) || canceled) {
				handler.sendEmptyMessage(1);
			}

			break;
		}

		case 311:
			step = 25;
			break;
		case 313:
			step = 50;
			if (msg.obj != null) {
				try {
					// The payload is an Object array holding the sample, the error text and an int
					// array of lengths; a payload of the wrong shape is ignored and value stays 0.
					final Object[] data = (Object[]) msg.obj;
					final STSample sp = (STSample) data[0];
					final String errMsg = (String) data[1];
					final int[] lengths = (int[]) data[2];
					value = httpPingExit(sp, errMsg, lengths);
				} catch (final Exception e) {
				}
			}
			break;

		// web download
		case 402: {
			step = 50;
			STSample sample2 = null;
			// The first 402 creates one STSample with room for ten start times in samples[0], and
			// later 402s add their start times to it. While there is room the listener is not
			// notified; once ten starts are stored, further 402s only send a step-50 update.
			if (sampleCount == 0) {
				sample2 = new STSample(10);
				samples[sampleCount] = sample2;
				sampleCount++;
			} else {
				sample2 = samples[0];
			}

			if (sample2.count >= 0 && sample2.count < sample2.begins.length) {
				sample2.begins[sample2.count] = (Long) msg.obj;
				sample2.count++;
				return false;
			}
			break;
		}
		case 403:
			// Only the first end message is processed; later ones return without notifying the
			// listener.
			if (0 == webFinishedCalls) {
				step = 100;
				value = webExit((Long) msg.obj);
			} else {

				return false;
			}
			break;

		// errors
		case 501:
		// Error codes go into errorCode as they are, with the payload as message text; the
		// download and upload exits then report them and queue message 1.
		case 502:
		case 503:
		case 505:
		case 506:
		case 507:
			errorCode = msg.what;
			errorMsg = (String) msg.obj;
			break;

		// feedback request and response
		case 600:
			feedback();
			break;

		case 601:
			extractFeedback((JSONObject) msg.obj);
			break;
		case 705:
			videoQuery();
			break;
		case 706:
			if (msg.obj != null) {
				try {
					stream = (VideoStream) msg.obj;
					video_url = stream.URL;
				} catch (final Exception ex) {
				}
			}
			// Schedules 701 after one second and 700 after thirty seconds on this handler; neither
			// has a case, so they only reach the listener.
			handler.sendEmptyMessageDelayed(701, 1000);
			handler.sendEmptyMessageDelayed(700, 30000);
			break;

		// multi-stream download/upload, reported to listeners as single-stream
		// messages
		case 800:
			// Multi-stream codes are renamed to the single-stream ones (800 to 100, 802 to 102,
			// 803 to 103, 900 to 200, 902 to 202, 903 to 203) so the listener treats both modes
			// alike; 802 and 902 carry step and value as a precomputed int pair.
			what = 100;
			break;
		case 802:
		case 902: {
			final int[] obj = (int[]) msg.obj;
			step = obj[0];
			value = obj[1];
			what = (what == 802) ? 102 : 202;
			break;
		}
		case 803:
			what = 103;
			step = 100;
			value = multiDownloadExit();
			break;
		case 900:
			what = 200;
			break;
		case 903:
			what = 203;
			step = 100;
			value = multiUploadExit();
			break;
		}

		if (listener != null) {
			synchronized (listener) {
				listener.progressUpdate(what, step, value);
			}
		}

		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * given the location parameters construct feedback url request
	 * 
	 * @param lat
	 *            - latitude
	 * @param lon
	 *            - longitude
	 * @param countryCode
	 *            - country code
	 * @return byte array containing the request
	 */
	static byte[] feedbackRequest(final double lat, final double lon, final String countryCode) {
		// build the dl string
		final byte[] request = new byte[27];
		// Builds a 27-byte query: '?', a 16-byte key in bytes 1 to 16, latitude and longitude as
		// four lowercase hex digits each in bytes 17 to 24, and the country code in bytes 25 and
		// 26. Coordinates are shifted to non-negative hundredths: latitude 48.5 gives 4850 + 9000
		// = 13850 = 361a and longitude 11.5 gives 19150 = 4ace. Shorter hex is left-padded with
		// '0', so latitude -89 gives 100 = 0064. countryCode must supply at least two bytes.
		request[0] = '?';

		final int extLat = (int) ((lat * 100) + (90 * 100));
		final int extLon = (int) ((lon * 100) + (180 * 100));

		final String sLat = Integer.toHexString(extLat);
		final byte[] bLat = sLat.getBytes();
		final String sLon = Integer.toHexString(extLon);
		final byte[] bLon = sLon.getBytes();

		// bLat should go bytes [17, 18, 19, 20]
		// bLon should go bytes [21, 22, 23, 24]
		int offset = 17;
		int leading0 = 4 - sLat.length();
		for (int idx = 0; idx < leading0; idx++) {
			request[offset + idx] = '0';
		}
		if (leading0 > 0) {
			offset += leading0;
		}
		System.arraycopy(bLat, 0, request, offset, sLat.length());
		offset = 21;
		leading0 = 4 - sLon.length();
		for (int idx = 0; idx < leading0; idx++) {
			request[offset + idx] = '0';
		}
		if (leading0 > 0) {
			offset += leading0;
		}
		System.arraycopy(bLon, 0, request, offset, sLon.length());

		// the country code should be at byte 25,26
		System.arraycopy(countryCode.getBytes(), 0, request, 25, 2);

		// compute the request key hash
		try {
			// The key comes from Tools.randomKey, fed the eight coordinate bytes followed by five
			// '0' bytes; if that call throws, the request is returned without the key filled in.
			final byte[] seed = new byte[13];
			System.arraycopy(request, 17, seed, 0, 8);
			seed[8] = '0';
			seed[9] = '0';
			seed[10] = '0';
			seed[11] = '0';
			seed[12] = '0';

			final byte[] key = Tools.randomKey(seed);
			System.arraycopy(key, 0, request, 1, 16);
		} catch (final Exception e) {
			return request;
		}
		return request;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean getCanceled() {
		return canceled;
	}

	/** Upload speed in kbits/sec */
	public int getUploadSpeed() {
		return ulSpeed;
	}

	/** Upload speed average in kbits/sec */
	public int getUploadSpeedAvg() {
		return ulSpeed_avg;
	}

	/** Upload speed best 50 percentile in kbits/sec */
	public int getUploadSpeed50() {
		return ulSpeed_best50;
	}

	/** Download speed in kbits/sec */
	public int getDownloadSpeed() {
		return dlSpeed;
	}

	/** Download speed average in kbits/sec */
	public int getDownloadSpeedAvg() {
		return dlSpeed_avg;
	}

	/** Download speed best 50 percentile in kbits/sec */
	public int getDownloadSpeed50() {
		return dlSpeed_best50;
	}

	public int getPingError() {
		return pingError;
	}

	public int getHttpPingError() {
		return httpPingError;
	}

	public int getHttpPingMin() {
		return httpPingMin;
	}

	public int getHttpPingAvg() {
		return httpPingDelay;
	}

	public int getPingBest3Of5() {
		return pingBest3Of5;
	}

	public int getHttpPingBest3Of5() {
		return httpPingBest3Of5;
	}

	public int getPingMin() {
		return pingMin;
	}

	public int getPingAvg() {
		return pingDelay;
	}

	public int getWebDelay() {
		return webDelay;
	}

	/**
	 * Creates an entry on demand, so callers get a record even before init.
	 */
	public SpeedtestEntry getSpeedtestEntry() {
		if (entry == null) {
			entry = new SpeedtestEntry();
		}
		return entry;
	}

	/**
	 * Needs a non-null entry, as do getLongitude and getWebSiteDownloadURL.
	 */
	public double getLatitude() {
		return entry.getLatitude();
	}

	public double getLongitude() {
		return entry.getLongitude();
	}

	/**
	 * Starts VideostreamQuery on a separate thread with this handler; handleMessage takes a
	 * VideoStream from message 706.
	 */
	private void videoQuery() {
		final VideostreamQuery task = new VideostreamQuery(getHandler(), "http://www.youtube.com/watch?v=dIYJ0gwHVkg");
		final Thread thread = new Thread(task);
		thread.start();
	}

	public int getVideo_load_time() {
		return video_load_time;
	}

	public void setVideo_load_time(final int video_load_time) {
		this.video_load_time = video_load_time;
	}

	public int getVideo_playout_time() {
		return video_playout_time;
	}

	public void setVideo_playout_time(final int video_playout_time) {
		this.video_playout_time = video_playout_time;
	}

	public int getVideo_play_time() {
		return video_play_time;
	}

	public void setVideo_play_time(final int video_play_time) {
		this.video_play_time = video_play_time;
	}

	public int getVideo_stall_time() {
		return video_stall_time;
	}

	public void setVideo_stall_time(final int video_stall_time) {
		this.video_stall_time = video_stall_time;
	}

	public int getVideo_length() {
		return video_length;
	}

	public void setVideo_length(final int video_length) {
		this.video_length = video_length;
	}

	public String getVideo_codec() {
		return video_codec;
	}

	public void setVideo_codec(final String video_codec) {
		this.video_codec = video_codec;
	}

	public String getVideo_error() {
		return video_error;
	}

	public void setVideo_error(final String video_error) {
		this.video_error = video_error;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(final String video_url) {
		this.video_url = video_url;
	}

}
